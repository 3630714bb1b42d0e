/*
 * Carries a message and status; payment_history and point may both be null.
 */
package com.dordevik.data.model

data class WalletResponse(
    val message: String,
    val status: String,
    val payment_history: List<PaymentHistory>?,
    val point: Double?
)
