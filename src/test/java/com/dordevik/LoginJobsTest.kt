/*
 * Robolectric tests that drive the login screens by typing and tapping against the Backend started
 * in AppTest. They check toasts, the fragment on screen, Backend state and what PrefManager
 * stored. Most steps tap and then wait for a toast or another sign of an answer, because the app's
 * requests finish on other threads. The tests also check that refused UserVM requests turn loading
 * off, that a Google result carrying an ID token registers an account, and that logout clears the
 * saved session.
 */
package com.dordevik

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.data.network.vm.UserVM
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.activity.LoginActivity
import com.dordevik.view.activity.MainActivity
import com.dordevik.view.fragment.ForgotFragment
import com.dordevik.view.fragment.LoginFragment
import com.dordevik.view.fragment.RegisterFragment
import com.velvedor.dordevik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Issue 6: splash, login, register, forgot password, Google sign-in, staying logged in, logout.
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AppTest() {

    /**
     * Text of the most recent toast.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * The fragment in the login activity's container shows which form is on screen.
     */
    private fun shown(a: LoginActivity) = a.supportFragmentManager.findFragmentById(R.id.id_fragment_container)

    // taps, then idles until a toast (or anything else) other than the one before
    private fun tapFor(a: Activity, id: Int, done: () -> Boolean = { ShadowToast.shownToastCount() > 0 }) {
        // Without this reset, a toast from an earlier step would satisfy the default condition at
        // once.
        ShadowToast.reset()
        tap(a, id)
        waitFor("answer to tap") { done() }
    }

    @Test
    fun splashShowsDisclosureThenLoginForm() {
        val login = launch()
        idle()
        // The latest dialog is the disclosure opened at start, shown over the login form.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Disclosure"))
        assertTrue(shown(login) is LoginFragment)
        assertTrue(texts(login.window.decorView).containsAll(listOf("Email", "Password", "Login")))
    }

    @Test
    fun loginRefusesThenLetsMemberIn() {
        val login = launch()
        type(login, R.id.id_et_login_email, "asha@members.example")
        tapFor(login, R.id.id_btn_login)
        assertEquals("Login credentials required.", toast())
        Thread.sleep(300); idle()
        assertEquals(1, ShadowToast.shownToastCount()) // no request: it would have toasted again

        type(login, R.id.id_et_login_password, "wrong")
        tapFor(login, R.id.id_btn_login)
        assertEquals("Invalid credentials.", toast())
        // A refused login empties both fields.
        assertTrue(listOf(R.id.id_et_login_email, R.id.id_et_login_password)
            .all { login.findViewById<EditText>(it).text.isEmpty() })

        val main = login()
        val prefs = PrefManager(main)
        // A successful login stores the member's id, name, email, token and logged-in flag. The
        // expected values belong to the Backend's member 3.
        assertEquals(listOf<Any?>(3, "Asha Menon", "asha@members.example", "member-token-3", true),
            listOf(prefs.userId, prefs.getuserName(), prefs.email, prefs.token, prefs.login))
    }

    @Test
    fun loggedInMemberSkipsLogin() {
        login()
        val again = launch()
        // A saved session sends the splash straight to MainActivity and finishes it, so
        // LoginActivity is never started.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun registerChecksThenCreatesMemberWhoCanLogIn() {
        val login = launch()
        tap(login, R.id.id_btn_register); idle()
        assertTrue(shown(login) is RegisterFragment)
        type(login, R.id.id_et_name, "Meera Das")
        type(login, R.id.id_et_email, "asha@members.example")
        tapFor(login, R.id.id_btn_register) // no password yet
        // The form answers an empty password with the same mismatch message it gives for differing
        // passwords.
        assertEquals("Password doesn't match", toast())
        type(login, R.id.id_et_password, "meera123")
        type(login, R.id.id_et_confirm_password, "meera124")
        tapFor(login, R.id.id_btn_register)
        assertEquals("Password doesn't match", toast())
        // Neither refused attempt reached the Backend, which still holds its four starting
        // members.
        assertEquals(4, Backend.state.users.size)

        type(login, R.id.id_et_confirm_password, "meera123")
        tapFor(login, R.id.id_btn_register)
        // With matching passwords the request is sent, and the Backend refuses the existing email.
        assertEquals("The email has already been taken.", toast())

        type(login, R.id.id_et_email, "meera@members.example")
        // A successful registration shows no toast to wait for. The form switches back to
        // LoginFragment instead.
        tapFor(login, R.id.id_btn_register) { shown(login) is LoginFragment }
        assertEquals("Meera Das", Backend.state.users.single { it.email == "meera@members.example" }.name)

        type(login, R.id.id_et_login_email, "meera@members.example")
        type(login, R.id.id_et_login_password, "meera123")
        // Logging in with the new credentials shows that the account really exists on the Backend.
        tapFor(login, R.id.id_btn_login) { shadowOf(login).peekNextStartedActivity() != null }
        next(login, MainActivity::class.java)
        assertEquals("meera@members.example", PrefManager(login).email)
    }

    @Test
    fun forgotPasswordAsksBackend() {
        val login = launch()
        tap(login, R.id.id_forgot_pass); idle()
        assertTrue(shown(login) is ForgotFragment)
        tapFor(login, R.id.id_reset_pass_btn)
        assertEquals("Please enter your email", toast())
        type(login, R.id.id_et_reset_email, "nobody@members.example")
        tapFor(login, R.id.id_reset_pass_btn)
        assertEquals("No member is registered with this email.", toast())
        assertTrue(shown(login) is ForgotFragment)
        type(login, R.id.id_et_reset_email, "asha@members.example")
        tapFor(login, R.id.id_reset_pass_btn)
        assertEquals("A password reset link has been sent to asha@members.example.", toast())
        idle()
        assertTrue(shown(login) is LoginFragment)
    }

    @Test
    fun refusedRequestsEndLoading() {
        // Each UserVM gets a real UserRepository together with a wrong password or an unknown
        // email, so all three requests are refused.
        fun vm(email: String) = UserVM().apply { setRepo(UserRepository()); setEmail(email); setName("Asha"); setPassword("wrong") }
        val refused = listOf(vm("asha@members.example").apply { doLogin() }, vm("asha@members.example").apply { doRegister() },
            vm("nobody@members.example").apply { forgotPass() })
        // The test passes only when every refused request sets loading back to false.
        waitFor("answers") { refused.all { it.loading?.value == false } }
    }

    private fun googleAnswer(login: LoginActivity, code: Int, data: Intent?) {
        tap(login, R.id.id_img_google)
        // The Google sign-in intent is captured instead of run. receiveResult then hands the
        // activity a chosen result, as if the account picker had answered.
        val asked = shadowOf(login).nextStartedActivity
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", asked.action)
        shadowOf(login).receiveResult(asked, code, data)
    }

    @Test
    fun googleSignInRegistersAccount() {
        val login = launch()
        googleAnswer(login, Activity.RESULT_CANCELED, null)
        assertEquals("Error while using social login", toast())
        // A cancelled sign-in leaves the Google button enabled.
        assertTrue(login.findViewById<View>(R.id.id_img_google).isEnabled) // the member can try again

        val claims = """{"email":"meera@gmail.example","name":"Meera Das"}""".toByteArray()
        // The ID token is built as three dot-separated parts. The middle part holds the email and
        // name claims, base64url-encoded without padding, and the app reads the account from
        // there.
        val token = "e30." + Base64.encodeToString(claims, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
        googleAnswer(login, Activity.RESULT_OK, Intent().putExtra("idToken", token))
        waitFor("MainActivity") { shadowOf(login).peekNextStartedActivity() != null }
        next(login, MainActivity::class.java)
        // Sign-in created exactly one Backend member with this email, and that member's id and
        // access token are the ones saved.
        val member = Backend.state.users.single { it.email == "meera@gmail.example" }
        val prefs = PrefManager(login)
        assertEquals(listOf<Any?>(member.id, "Meera Das", member.access_token, true),
            listOf(prefs.userId, prefs.getuserName(), prefs.token, prefs.login))
    }

    @Test
    fun logoutClearsMember() {
        val main = login()
        // The drawer's logout item opens a confirmation dialog, which the next line accepts with
        // its positive button.
        drawer(main, R.id.id_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val prefs = PrefManager(main)
        assertFalse(prefs.login)
        // Logout clears the login flag and removes the token.
        assertNull(prefs.token)
        // After logout, LoginActivity is the next activity started.
        next(main, LoginActivity::class.java)
    }
}
