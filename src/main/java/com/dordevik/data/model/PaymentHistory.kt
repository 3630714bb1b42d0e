/*
 * Pairs a user with a beneficiary, a Double point value and timestamp.
 */
package com.dordevik.data.model

data class PaymentHistory(
    val id: Int,
    val user_id: Int,
    val name: String,
    val point: Double,
    val beneficiary_id: Int,
    val beneficiary: String,
    val created_at: String
)
