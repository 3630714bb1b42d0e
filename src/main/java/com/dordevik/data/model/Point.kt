/*
 * Holds a user's Double point value; status is Any, so check its type.
 */
package com.dordevik.data.model

data class Point(
    val created_at: String,
    val id: Int,
    val point: Double,
    val status: Any,
    val updated_at: String,
    val user_id: Int
)
