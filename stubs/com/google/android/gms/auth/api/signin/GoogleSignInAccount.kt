// Stand-in for Google Sign-In: the account chosen, with its ID token.
package com.google.android.gms.auth.api.signin

/**
 * Only the ID token is kept here; the real account also carries email and name.
 */
class GoogleSignInAccount internal constructor(val idToken: String?)
