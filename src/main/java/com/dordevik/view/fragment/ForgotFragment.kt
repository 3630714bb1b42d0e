/*
 * Runs a password-reset screen: onViewCreated binds the views and onStart makes this fragment
 * their click listener. A send click with a non-blank email starts a reset request through a new
 * UserVM. Its participationResponse then hides the spinner, shows the server message and, on
 * SUCCESS, closes the screen.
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

class ForgotFragment : Fragment(), View.OnClickListener {
    private lateinit var btnSend : AppCompatButton
    private lateinit var etEmail : TextInputEditText
    private lateinit var btnBack : AppCompatButton
    private lateinit var progressIndicator : CircularProgressIndicator
    private lateinit var prefManager : PrefManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forgot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws a NullPointerException if the fragment has no context at this point.
        prefManager = context?.let { PrefManager(it) }!!

        etEmail = view. findViewById(R.id.id_et_reset_email)
        btnSend = view. findViewById(R.id.id_reset_pass_btn)
        btnBack = view. findViewById(R.id.id_btn_back_login)
        progressIndicator = view. findViewById(R.id.id_reset_progress)
    }

    override fun onStart() {
        super.onStart()
        // Both buttons share onClick, which tells them apart by identity.
        btnSend.setOnClickListener(this)
        btnBack.setOnClickListener(this)
    }

    /**
     * The repository and email are set on the view model before forgotPass is called, and the
     * result arrives later through participationResponse.
     */
    private fun forgotPassword(email: String) {
        val vm = UserVM()
        vm.setRepo(UserRepository())
        vm.setEmail(email)
        vm.forgotPass()
        // The fragment is the lifecycle owner, so results are delivered only while it is at least
        // started.
        vm.participationResponse.observe(this) { res ->
            progressIndicator.visibility = View.GONE

            if (res != null){
              // The comparison ignores case, so "success" also counts and closes the screen.
              if (res.status.equals("SUCCESS", ignoreCase = true)){
                  Toast.makeText(requireContext(),res.message,Toast.LENGTH_LONG).show()
                  requireActivity().supportFragmentManager.popBackStack()
              }else{
                  Toast.makeText(requireContext(),res.message,Toast.LENGTH_LONG).show()
              }
            }
        }     
    }

    override fun onClick(v: View?) {
        if (v == btnSend) {
            // Trimming makes whitespace-only input such as "  " count as empty, and the !! throws
            // if the text is null.
            val email = etEmail.text!!.toString().trim()
            if (email.isNotEmpty()) {
                // The observer in forgotPassword hides this spinner again.
                progressIndicator.visibility = View.VISIBLE
                forgotPassword(email)
            } else {
                etEmail.setError("Required")
                Toast.makeText(requireContext(),"Please enter your email",Toast.LENGTH_LONG).show()
            }

        } else if (v == btnBack){
            requireActivity().supportFragmentManager.popBackStack()
        }
    }
}
