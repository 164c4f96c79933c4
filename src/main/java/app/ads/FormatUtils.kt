/*
 * Turns millisecond timestamps and durations into display strings, finds the first and last
 * millisecond of a day, and creates the app's audio folders. Dates use the default locale and the
 * calendar's default time zone. Month and weekday names therefore follow LocaleHelper once it has
 * set the default locale.
 */
package app.ads

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Text forms of durations and dates, day bounds, and the app's audio folders.
 */
object FormatUtils {
    /** 65000 ms gives "01:05"; minutes go past 59 for long recordings. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        // Integer division drops the remainder, so 65999 ms still shows 01:05. 3725000 ms gives
        // 3725 s, shown as 62:05.
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    @JvmStatic
    fun formatDate(millis: Long): String = format("dd/MM/yyyy", Date(millis))

    @JvmStatic
    fun formatTime(millis: Long): String = format("HH:mm", Date(millis))

    @JvmStatic
    fun formatDateTime(millis: Long): String = format("dd/MM/yyyy HH:mm", Date(millis))

    @JvmStatic
    fun formatMonth(date: Date?): String = if (date == null) "" else format("MMMM yyyy", date)

    @JvmStatic
    fun formatSelectedDate(date: Date?): String = if (date == null) "" else format("EEEE, dd/MM/yyyy", date)

    /**
     * A new formatter is built on every call, so no formatter is shared between threads.
     */
    private fun format(pattern: String, date: Date): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** 00:00:00.000 of the date's day. */
    @JvmStatic
    fun startOfDay(date: Date): Long = dayBound(date, 0, 0, 0, 0)

    /** 23:59:59.999 of the date's day. */
    @JvmStatic
    fun endOfDay(date: Date): Long = dayBound(date, 23, 59, 59, 999)

    /**
     * Keeps the date's year, month and day in the default time zone and overwrites the time
     * fields. With 0,0,0,0 and with 23,59,59,999, the two bounds cover the whole day inclusively.
     */
    private fun dayBound(date: Date, hour: Int, minute: Int, second: Int, millis: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        calendar.set(Calendar.MILLISECOND, millis)
        return calendar.timeInMillis
    }

    @JvmStatic
    fun getHour(millis: Long): Int = calendarField(millis, Calendar.HOUR_OF_DAY)

    @JvmStatic
    fun getMinute(millis: Long): Int = calendarField(millis, Calendar.MINUTE)

    private fun calendarField(millis: Long, field: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return calendar.get(field)
    }

    /** The folder recordings are saved in; made if missing. */
    @JvmStatic
    fun getRecordingDirectory(context: Context): String = appFolder(context, "Recordings")

    /** The folder cut audio is saved in; made if missing. */
    @JvmStatic
    fun getOutputDirectory(context: Context): String = appFolder(context, "Cut")

    private fun appFolder(context: Context, name: String): String {
        // When external storage is unavailable, getExternalFilesDir returns null and the folder
        // goes under internal files instead.
        val folder = File(context.getExternalFilesDir(null) ?: context.filesDir, name)
        // mkdirs does nothing when the folder already exists, so repeated calls return the same
        // path.
        folder.mkdirs()
        return folder.absolutePath
    }
}
