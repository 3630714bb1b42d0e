package com.dordevik.util

import java.text.SimpleDateFormat

object Convertors {

    private val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')

    fun generateUniqueString(length: Int): String {
        return (1..length).map { chars.random() }.joinToString("")
    }

    // "HH:mm:ss" to whole minutes
    fun convertTime(time: String): String {
        val (hours, minutes) = time.split(":").map { it.toInt() }
        return (hours * 60 + minutes).toString()
    }

    // the backend's yyyy-MM-dd dates of an offer or a ride as "dd MMM yyyy - dd MMM yyyy"
    fun getConvertedDate(type: String, start: String, end: String): String {
        val from = SimpleDateFormat("yyyy-MM-dd")
        val to = SimpleDateFormat("dd MMM yyyy")
        return to.format(from.parse(start)!!) + " - " + to.format(from.parse(end)!!)
    }
}
