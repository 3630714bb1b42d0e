/*
 * Login reply: status, message and a user record that may be null.
 */
package com.dordevik.data.model

data class LoginResponse(
    val status: String,
    val message: String,
    val data: Data?      // Nullable Data
)
