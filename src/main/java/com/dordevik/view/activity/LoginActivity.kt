/*
 * Hosts the login screen: on a fresh creation it hands a new LoginFragment, tagged "Login", to
 * FragmentUtil, and each time the activity becomes visible it shows a blocking dialog explaining
 * background location use.
 */
package com.dordevik.view.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.velvedor.dordevik.R
import com.dordevik.util.FragmentUtil
import com.dordevik.view.fragment.LoginFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LoginActivity : AppCompatActivity() {

    private  val utility = FragmentUtil()
    private val TAG = "LoginActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Skipped when the activity is recreated with saved state, so the fragment call runs only
        // on the first creation.
        if (savedInstanceState == null){
            utility.addFragment(this, LoginFragment(), "Login", null)
        }

    }

    /**
     * Runs on every start, including returns from the background, so the disclosure appears each
     * time the screen is shown, not once.
     */
    override fun onStart() {
        super.onStart()
        showLocationUsageReason()
    }

    private fun showLocationUsageReason() {
        try{
            var builder =
                MaterialAlertDialogBuilder(this, R.style.Base_Theme_DordeVik)
                    .setTitle("Use your location")
                    .setMessage("This app collects location data to enable automatic recording and displaying of cycling events required for DordeVik even when the app is closed or not in use.")
                    .setPositiveButton(
                        "OK",
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        })
            var dialog = builder.create()
            // With both cancel paths turned off, the OK button is the only way to dismiss the
            // dialog; the title set next replaces the one given to the builder.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.setTitle("Disclosure")
            dialog.show()
            dialog.getWindow()?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }catch (e:Exception){
            e.stackTrace
        }
    }

}
