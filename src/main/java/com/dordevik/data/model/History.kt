/*
 * One user's recorded track entry; distance is numeric, while time and speed stay strings.
 */
package com.dordevik.data.model

data class History(
    val id: Int,
    val user_id: Int,
    val track_name: String,
    val time: String,
    val speed: String,
    val distance: Double,
    val image: String,
    val activity_type: String?,
    val created_at: String
)
