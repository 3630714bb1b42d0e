// Stand-in for Google Sign-In: reads the chosen account from the chooser's answer (String extra "idToken").
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    private const val SIGN_IN_CANCELLED = 12501

    /**
     * Context is ignored here, unlike the real client, which binds to it.
     */
    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        // No answer, or one without the idToken extra, always fails here as a cancellation.
        val idToken = data?.getStringExtra("idToken")
            ?: return Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED, "Sign in cancelled")))
        return Tasks.forResult(GoogleSignInAccount(idToken))
    }
}
