/*
 * Sign-up form that checks four fields are filled and that the password matches its confirmation.
 * It then sends the entered values through a UserVM backed by a UserRepository. The fragment
 * observes the response: success pops the back stack, and failure hides the spinner and toasts the
 * server message. The back-to-login button also pops the back stack.
 */
package com.dordevik.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.velvedor.dordevik.R
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.data.network.vm.UserVM
import com.dordevik.util.storage.PrefManager
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText

class RegisterFragment : Fragment(), View.OnClickListener {

    private lateinit var etName: TextInputEditText;
    private lateinit var etEmail: TextInputEditText;
    private lateinit var etPassword: TextInputEditText;
    private lateinit var progressIndicator: CircularProgressIndicator;
    private lateinit var etConfirmPass: TextInputEditText;
    private lateinit var btnSignup: AppCompatButton;
    private lateinit var btnLogin: AppCompatButton

    /**
     * Copied from the inputs on each sign-up tap; register reads these, so they must be set before
     * it runs.
     */
    private var email: String = ""
    private var name: String = ""
    private var pass: String = ""
    private var confirmPass: String = ""

    private var prefManager: PrefManager? = null;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etName = view.findViewById<TextInputEditText>(R.id.id_et_name)
        etEmail = view.findViewById<TextInputEditText>(R.id.id_et_email)
        etPassword = view.findViewById<TextInputEditText>(R.id.id_et_password)
        progressIndicator =
            view.findViewById<CircularProgressIndicator>(R.id.id_register_progress)

        etConfirmPass = view.findViewById<TextInputEditText>(R.id.id_et_confirm_password)

        btnSignup = view.findViewById<AppCompatButton>(R.id.id_btn_register)
        btnLogin = view.findViewById<AppCompatButton>(R.id.id_btn_back_login)

        btnSignup.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun register() {
        // A new UserVM and repository are made per call, and the setters must run before
        // doRegister so the request carries the entered values.
        val userVm = UserVM()
        userVm.setRepo(UserRepository())
        userVm.setEmail(email)
        userVm.setName(name)
        userVm.setPassword(pass)
        userVm.doRegister()
        // The fragment itself is the lifecycle owner. A null response is ignored, leaving the
        // spinner visible.
        userVm.response.observe(this, {

            if (it != null) {
                // Matched case-insensitively, so "success" also counts.
                if (it.status.equals("SUCCESS", ignoreCase = true)) {
                    requireActivity().supportFragmentManager.popBackStack()
                } else {
                    progressIndicator.visibility = View.GONE
                    Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Returns false and sets the error when the trimmed text is empty, so "   " fails. Otherwise
     * it clears any earlier error and returns true.
     */
    fun checkIfEditTextIsEmpty(editText: TextInputEditText, errorMessage: String): Boolean {
        var isValidate = true;
        if (editText.text.toString().trim().isEmpty()) {
            editText.error = errorMessage
            isValidate = false;
        } else {
            editText.error = null
            isValidate = true;
        }
        return isValidate;
    }

    override fun onClick(view: View?) {
        if (view == btnSignup) {

            // The infix and is not short-circuiting, so every field is checked and marked even
            // after one fails.
            val filled = checkIfEditTextIsEmpty(etEmail, "") and
                checkIfEditTextIsEmpty(etName, "") and
                checkIfEditTextIsEmpty(etPassword, "") and
                checkIfEditTextIsEmpty(etConfirmPass, "")


            email = etEmail.text.toString()
            name = etName.text.toString()
            pass = etPassword.text.toString()
            confirmPass = etConfirmPass.text.toString()
            // The else branch covers both a mismatch and any empty field, so an empty form with
            // matching empty passwords also shows the mismatch toast.
            if (pass == confirmPass && filled) {
                progressIndicator.visibility = View.VISIBLE
                register()
            } else {
                // An empty error string puts both fields in the error state without message text.
                etPassword.error = ""
                etConfirmPass.error = ""
                Toast.makeText(requireContext(), "Password doesn't match", Toast.LENGTH_LONG).show()
            }


        } else if (view == btnLogin) {
            // Returns to the previous screen, the same way a successful registration does.
            requireActivity().supportFragmentManager.popBackStack()
        }
    }
}
