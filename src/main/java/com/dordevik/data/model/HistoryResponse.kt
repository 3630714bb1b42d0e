package com.dordevik.data.model

/**
 * The list is non-null, so no records means an empty list.
 */
data class HistoryResponse(
    val status: String,
    val message: String,
    val data: List<History> // List of history records
)
