// Stand-in for Firebase: the entry point that the ktx extensions hang on.
package com.google.firebase.ktx

object Firebase
