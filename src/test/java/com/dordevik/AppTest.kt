package com.dordevik

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.startup.InitializationProvider
import backend.Backend
import com.dordevik.view.activity.LoginActivity
import com.dordevik.view.activity.MainActivity
import com.dordevik.view.activity.SplashActivity
import com.google.android.material.navigation.NavigationView
import com.velvedor.dordevik.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Runs the app as a phone would: from the launcher activity, against the stand-in backend. The host's part
// that Robolectric leaves undone (providers, starting the next activity) is done here, and nothing more.
abstract class AppTest {

    @Before
    fun startHost() {
        // The URL properties must be set before any activity starts, so the app talks to this
        // backend.
        val base = Backend.start()
        System.setProperty("dordevik.api.url", base + "api/")
        System.setProperty("dordevik.qr.url", base + "qrcode/")
        // Every test begins from the backend's initial members and no tracks.
        Backend.reset()
        // Robolectric does not run manifest providers, so the app's startup initialisers are run
        // here.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.velvedor.dordevik.androidx-startup")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String, done: () -> Boolean) {
        // Gives up after 10 s. It polls every 20 ms and runs the main looper between checks, so
        // answers posted there get delivered.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
    }

    // the launcher activity, its delay, then the activity it asked for
    fun launch(): LoginActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves the main looper's clock 2 s on, past the splash's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return next(splash, LoginActivity::class.java)
    }

    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // Fails if the activity started something else. Building from the intent keeps its extras.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun type(root: Activity, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    fun tap(root: Activity, id: Int) = root.findViewById<View>(id).performClick()

    // a tap on a drawer item
    fun drawer(main: MainActivity, item: Int) =
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.id_nav_view).menu.findItem(item))

    fun login(email: String = "asha@members.example", password: String = "asha1234"): MainActivity {
        val login = launch()
        type(login, R.id.id_et_login_email, email)
        type(login, R.id.id_et_login_password, password)
        tap(login, R.id.id_btn_login)
        waitFor("MainActivity") { shadowOf(login).peekNextStartedActivity() != null }
        val main = next(login, MainActivity::class.java)
        idle()
        return main
    }

    // what a screen shows: the texts (or hints of empty fields) of its visible views
    fun texts(view: View): List<String> = when {
        // A hidden view hides all its children.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // An empty field falls back to its hint. Views with neither give nothing.
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }
}
