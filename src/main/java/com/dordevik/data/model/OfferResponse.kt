/*
 * Wraps a string status and message around a list of Offer entries.
 */
package com.dordevik.data.model

data class OfferResponse(
    val status: String,
    val message: String,
    val offer: List<Offer>
)
