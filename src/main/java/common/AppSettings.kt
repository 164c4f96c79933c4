/*
 * Process-wide value kept in the companion; it reads zero until first assigned.
 */
package common

class AppSettings {
    companion object {
        /** When the resume-ad callback last ran, in wall-clock milliseconds. */
        var lastAdTime: Long = 0
    }
}
