/*
 * Holds one user's profile fields with an access token, numeric role and status codes, and a QR
 * code that may be null.
 */
package com.dordevik.data.model

data class Data(
    val id: Int,
    val name: String,
    val phone: String,
    val blood: String,
    val dob: String,
    val gender: String,
    val profile: String,
    val address: String,
    val email: String,
    val access_token: String,
    val role: Int,
    val qrcode: String?,
    val status: Int,
    val created_at: String,
    val updated_at: String
)
