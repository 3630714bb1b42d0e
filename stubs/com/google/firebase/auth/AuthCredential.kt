// Stand-in for Firebase Auth: a credential from an identity provider.
package com.google.firebase.auth

class AuthCredential internal constructor(internal val idToken: String?, internal val accessToken: String?)
