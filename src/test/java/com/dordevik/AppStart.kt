package com.dordevik

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

// The app's start (not a test): `mvn -q test -Dtest=AppStart` brings up the stand-in backend, points the app
// at it, launches SplashActivity as a phone would and prints what the login screen shows.
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTest() {
    @Test
    fun start() {
        // launch() fails unless the splash leads to LoginActivity.
        val login = launch()
        idle()
        println("DordeVik: " + login.javaClass.simpleName)
        // Throws if no dialog was shown. On a fresh start the latest one is the disclosure.
        println("dialog: " + texts(ShadowDialog.getLatestDialog().window!!.decorView))
        println("screen: " + texts(login.window.decorView))
    }
}
