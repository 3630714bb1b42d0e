/*
 * Wraps a list of RideDetail entries with a message and status string.
 */
package com.dordevik.data.model

data class RidesResponse(
    val data: List<RideDetail>,
    val message: String,
    val status: String
)
