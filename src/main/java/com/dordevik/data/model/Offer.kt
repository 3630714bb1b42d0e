/*
 * Holds one offer with its vendor details as an immutable data class, compared by all twelve
 * fields.
 */
package com.dordevik.data.model

data class Offer(
    val offer_id: Int,
    val vendor_id: Int,
    val title: String,
    val description: String,
    val terms: String,
    val status: Int,
    val image: String?,
    val start_date: String?,
    val end_date: String?,
    val vendor_name: String?,
    val vendor_email: String?,
    val vendor_phone: String?
)
