/*
 * Runs the login screen: it signs a user in with typed email and password or with a Google
 * account, sends the result to the backend through UserVM, stores the returned profile in
 * PrefManager and then opens MainActivity. onCreate builds the Google sign-in client, and
 * onViewCreated binds the views, creates the helpers and ends any Firebase session. onStart leaves
 * the screen at once when the stored login flag is already true. The Google path runs through the
 * sign-in intent, onActivityResult and the Firebase credential exchange, then meets the password
 * path in doLogin, which observes the server response. Each attempt disables its button first, and
 * every failure branch enables the buttons again.
 */
package com.dordevik.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.velvedor.dordevik.R
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.data.network.vm.UserVM
import com.dordevik.util.FragmentUtil
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.activity.MainActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

/**
 * A single onClick serves all four clickable views and tells them apart by comparing the clicked
 * view with the bound fields.
 */
class LoginFragment : Fragment(), View.OnClickListener {
    private lateinit var btnGoogleLogin: TextView
    private lateinit var btnRegister: TextView
    private lateinit var btnLogin: MaterialButton
    private lateinit var etEmail: TextInputEditText
    private lateinit var etPass: TextInputEditText
    private lateinit var txtForgot: TextView
    private lateinit var progressIndicator: CircularProgressIndicator

    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var firebaseAuth: FirebaseAuth
    /**
     * onActivityResult treats any result with a different request code as a failed social login.
     */
    private val RC_GOOGLE_SIGN_IN = 123
    private val TAG = "LoginFragment"

    /**
     * Both helpers are created in onViewCreated, so onStart and the click handlers depend on that
     * having run first.
     */
    private lateinit var fragmentUtility: FragmentUtil

    private lateinit var prefManager: PrefManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this flag onCreateOptionsMenu would not be called, and the menu would not be
        // cleared.
        setHasOptionsMenu(true)
        firebaseAuth = Firebase.auth
        // The ID token requested here is what firebaseAuthWithGoogle later exchanges, and the
        // email scope supplies the address used in doLogin.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.firebase_id))
            .requestEmail()
            .build()

        // The !! throws if the fragment has no context, so this needs the fragment to be attached.
        googleSignInClient = GoogleSignIn.getClient(context!!, gso)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnGoogleLogin = view.findViewById(R.id.id_img_google)
        btnLogin = view.findViewById(R.id.id_btn_login)
        etEmail = view.findViewById(R.id.id_et_login_email)
        etPass = view.findViewById(R.id.id_et_login_password)
        txtForgot = view.findViewById(R.id.id_forgot_pass)
        btnRegister = view.findViewById(R.id.id_btn_register)
        btnGoogleLogin.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        progressIndicator = view.findViewById(R.id.id_login_progress)

        // The !! throws when the fragment is detached and context is null.
        prefManager = context?.let { PrefManager(it) }!!
        fragmentUtility = FragmentUtil()

        txtForgot.setOnClickListener(this)

        // Any Firebase user left from an earlier run is signed out whenever the view is created.
        // The saved PrefManager flag, not Firebase, decides in onStart whether the screen is
        // skipped.
        val currentUser = Firebase.auth.currentUser
        if (currentUser != null) {
            // User is signed in, you can sign out the user
            Firebase.auth.signOut()
        }
    }

    override fun onStart() {
        super.onStart()

        val login = prefManager.getLogin()
        Log.i(TAG, "Login " + login)
        // Only an exact true skips the screen, so false or null leave the form showing.
        if (login == true) {
            startActivity(Intent(getContext(), MainActivity::class.java))
            // The host activity is finished so that Back does not return to the login screen.
            requireActivity().finish()
        }
    }

    override fun onClick(v: View?) {
        if (v == btnGoogleLogin) {
            // The button stays disabled until one of the failure paths in onActivityResult,
            // firebaseAuthWithGoogle or doLogin enables it again.
            btnGoogleLogin.isEnabled = false
            signOutAndSignIn()
        } else if (v == btnRegister) {
            fragmentUtility.replaceFragment(
                requireActivity() as AppCompatActivity,
                RegisterFragment(), null, "Register"
            )
        } else if (v == btnLogin) {
            // Length is checked without trimming, so a field holding a single space passes. Empty
            // fields get an error marker and a toast instead.
            if ((etEmail.text!!.length > 0) && (etPass.text!!.length > 0)) {
                btnLogin.isEnabled = false
                doLogin("Credential", null)
            } else {
                // The empty error string only flags the field, and the toast carries the message.
                if (etEmail.text!!.length == 0) etEmail.error = ""
                if (etPass.text!!.length == 0) etPass.error = ""
                Toast.makeText(
                    requireContext(),
                    "Login credentials required.",
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (v == txtForgot) {
            fragmentUtility.replaceFragment(
                requireActivity() as AppCompatActivity,
                ForgotFragment(), null, "Register"
            )
        }
    }

    private fun signOutAndSignIn() {
        // Start the Google sign-in process
        googleSignIn()
    }


    private fun googleSignIn() {
        val signInIntent = googleSignInClient.signInIntent
        // The result comes back to onActivityResult under RC_GOOGLE_SIGN_IN.
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "Request: $requestCode, Response: $resultCode, Data: $data")
        // A cancelled picker (for example RESULT_CANCELED) or a null intent falls to the else
        // branch, which enables the button again and shows an error.
        if (requestCode == RC_GOOGLE_SIGN_IN && resultCode == Activity.RESULT_OK && data != null) {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult rethrows a sign-in failure as ApiException, so it lands in the catch
                // below.
                val result: GoogleSignInAccount = account.getResult(ApiException::class.java)!!
                Log.i(TAG, "Account: $result")
                firebaseAuthWithGoogle(result.idToken!!)
            } catch (e: ApiException) {
                e.printStackTrace()
                Log.i(TAG, "Exception: " + e.status + " " + e.statusCode + " " + e)
                btnGoogleLogin.isEnabled = true
                Toast.makeText(getContext(), "Error while using social login", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            btnGoogleLogin.isEnabled = true
            Toast.makeText(getContext(), "Error while using social login", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun firebaseAuthWithGoogle(idToken: String) {
        // The Google ID token becomes a Firebase credential, with null passed for the access
        // token.
        val credential: AuthCredential = GoogleAuthProvider.getCredential(idToken, null)
        // The listener runs asynchronously. On success, currentUser is the newly signed-in user
        // handed to doLogin.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                doLogin("Google", firebaseAuth.currentUser)
            } else {
                progressIndicator.visibility = View.GONE
                btnGoogleLogin.isEnabled = true
                Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The tag picks the request. "Google" registers with the Firebase user's name and email and a
     * null password. Any other tag logs in with the typed email and password and a null name.
     */
    private fun doLogin(tag: String, user: FirebaseUser?) {
        progressIndicator.visibility = View.VISIBLE
        var mUsername: String? = null
        var mEmail: String? = null
        var mPassword: String? = null
        if (tag == "Google") {
            mUsername = user?.displayName.orEmpty()
            mEmail = user?.email.orEmpty()
            // A Google account with no display name turns into "" through orEmpty, and that is
            // then replaced by "User Name".
            if (mUsername.isEmpty()) {
                mUsername = "User Name"
            }
        } else {
            mEmail = etEmail.text.toString()
            mPassword = etPass.text.toString()
        }
        Log.i(TAG, "Username - $mUsername , email- $mEmail")
        // Each attempt builds a new UserVM and repository and adds a new observer on its response.
        val userVM = UserVM()
        userVM.setRepo(UserRepository())
        userVM.setEmail(mEmail)
        userVM.setName(mUsername)
        userVM.setPassword(mPassword)
        if (tag == "Google") userVM.doRegister() else userVM.doLogin()
        val responseLiveData = userVM.response
        // The fragment is the lifecycle owner, so updates stop when it is destroyed. A null
        // response is ignored, and the progress indicator then stays visible.
        responseLiveData.observe(this) { response ->
            if (response != null) {
                // Status matching ignores case, so "success" and "SUCCESS" both count. "error"
                // clears the fields and shows the server message, and any other status shows a
                // generic failure.
                if (response.status.equals("SUCCESS", true)) {
                    progressIndicator.visibility = View.GONE
                    val data = response.data
                    // The !! requires a successful response to carry data. Nullable profile fields
                    // are stored as "" so PrefManager always receives strings.
                    prefManager.setUserId(data!!.id)
                    prefManager.setUserName(data.name)
                    prefManager.setUserMobile(data.phone ?: "")
                    prefManager.setBloodGroup(data.blood ?: "")
                    prefManager.setDoB(data.dob ?: "")
                    prefManager.setGender(data.gender ?: "")
                    prefManager.setImage(data.profile ?: "")
                    prefManager.setQr(data.qrcode ?: "")
                    prefManager.setAddress(data.address ?: "")
                    prefManager.setEmail(data.email)
                    prefManager.setToken(data.access_token)
                    prefManager.setRole(data.role.toString() ?: "0")
                    prefManager.setStatus(data.status.toString() ?: "0")
                    // This flag is what onStart reads on later launches to skip the login screen.
                    prefManager.setLogin(true)
                    progressIndicator.visibility = View.GONE
                    val intent = Intent(getContext(), MainActivity::class.java)
                    startActivity(intent)
                    requireActivity().finish()
                } else if (response.status.equals("Error", true)) {
                    progressIndicator.visibility = View.GONE
                    btnLogin.isEnabled = true
                    btnGoogleLogin.isEnabled = true
                    // The inputs are cleared only on an explicit error status, so the generic
                    // failure branch keeps what the user typed.
                    etEmail.setText("")
                    etPass.setText("")
                    Toast.makeText(requireContext(), response.message, Toast.LENGTH_LONG).show()
                } else {
                    progressIndicator.visibility = View.GONE
                    btnLogin.isEnabled = true
                    btnGoogleLogin.isEnabled = true
                    Toast.makeText(requireContext(), "Login Failed", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing removes any items added by the activity or other fragments, so the login screen
        // shows an empty options menu.
        menu.clear()
    }
}
