// Stand-in for Firebase Auth: signs in with a Google ID token (JWT; email and name read from its payload).
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

/**
 * Builds the user locally from the ID token's payload, unlike Firebase Auth, which sends the token
 * to its servers.
 */
class FirebaseAuth internal constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signOut() {
        currentUser = null
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = try {
            val parts = credential.idToken!!.split(".")
            require(parts.size == 3)
            val claims = JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
            FirebaseUser(claims.optString("name").ifEmpty { null }, claims.getString("email"))
        } catch (e: Exception) {
            return Tasks.forException(IllegalArgumentException("Unreadable ID token", e))
        }
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }
}
