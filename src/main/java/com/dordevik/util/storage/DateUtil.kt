package com.dordevik.util.storage

import java.text.SimpleDateFormat
import java.util.Date

class DateUtil {

    // "HH:mm:ss" to hours, e.g. "01:30:00" -> 1.5
    fun convertToDecimalHours(time: String): Double {
        val (hours, minutes, seconds) = time.split(":").map { it.toInt() }
        return hours + minutes / 60.0 + seconds / 3600.0
    }

    // minutes per km as "m:ss" for a distance in metres covered in the given seconds
    fun pace(metres: Double, seconds: Int): String {
        if (metres <= 0) return "0:00"
        val secondsPerKm = (seconds / (metres / 1000)).toInt()
        return String.format("%d:%02d", secondsPerKm / 60, secondsPerKm % 60)
    }

    fun convertDateTimeFormat(millis: Long, pattern: String): String {
        return SimpleDateFormat(pattern).format(Date(millis))
    }
}
