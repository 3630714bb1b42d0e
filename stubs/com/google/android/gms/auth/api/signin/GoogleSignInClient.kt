// Stand-in for Google Sign-In: signInIntent has action "com.google.android.gms.auth.GOOGLE_SIGN_IN";
// the account chooser answers it with an Intent carrying the account's ID token in the String extra "idToken".
package com.google.android.gms.auth.api.signin

import android.content.Intent

/**
 * The options are ignored here, unlike the real client, whose sign-in intent carries them.
 */
class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}
