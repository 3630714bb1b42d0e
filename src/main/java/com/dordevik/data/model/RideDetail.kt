/*
 * Holds one ride's details as immutable values, with only whatsapp_link nullable; Serializable
 * lets whole instances go through Java object serialization.
 */
package com.dordevik.data.model

import java.io.Serializable

data class RideDetail(
    val id: Int,
    val name: String,
    val km: Int,
    val vendor_id: Int,
    val image: String,
    val start: String,
    val end: String,
    val start_point: String,
    val end_point: String,
    val remarks: String,
    val status: Int,
    val whatsapp_link: String?,
    val created_at: String,
    val update_at: String
) : Serializable
