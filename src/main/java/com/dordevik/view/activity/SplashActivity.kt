/*
 * Shows the splash layout full-bleed with no action bar. After a 2000 ms delay on the main thread
 * it opens LoginActivity and finishes itself, so the splash leaves no entry on the back stack.
 */
package com.dordevik.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.velvedor.dordevik.R

class SplashActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        supportActionBar?.hide()
        handler.postDelayed({
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }, 2000)
    }

    override fun onDestroy() {
        // Drops the pending launch if the splash is destroyed before the delay ends, so
        // LoginActivity is not started afterwards.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
