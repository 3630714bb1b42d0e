/*
 * Holds just a message and a string status; neither may be null.
 */
package com.dordevik.data.model

data class Participation(
    val message: String,
    val status: String
)
