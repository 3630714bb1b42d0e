// Stand-in for Firebase Auth: the signed-in user.
package com.google.firebase.auth

class FirebaseUser internal constructor(val displayName: String?, val email: String?)
