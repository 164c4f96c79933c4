package app.utils

object Constants {
    /** Minimum interval between remote config fetches, in seconds. */
    const val remoteConfigIndex: Long = 3600
}
