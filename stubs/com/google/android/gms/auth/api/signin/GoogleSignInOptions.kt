// Stand-in for Google Sign-In: what the sign-in asks for.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions internal constructor(internal val serverClientId: String?, internal val email: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var email = options.email

        fun requestIdToken(serverClientId: String): Builder {
            this.serverClientId = serverClientId
            return this
        }

        fun requestEmail(): Builder {
            email = true
            return this
        }

        /**
         * Here the options keep only the server client ID and the email flag.
         */
        fun build(): GoogleSignInOptions = GoogleSignInOptions(serverClientId, email)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
