/*
 * Pairs a status string with a list of Data entries.
 */
package com.dordevik.data.model

data class Vendor(
    val status: String,
    val data: List<Data>
)
