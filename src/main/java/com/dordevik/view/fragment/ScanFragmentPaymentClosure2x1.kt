package com.dordevik.view.fragment

import android.view.View
import android.widget.Toast

import com.dordevik.data.model.Participation

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ScanFragmentPaymentClosure2x1 internal constructor(private val fragment: ScanFragment) : Function1<Participation?, Unit> {
    override fun invoke(participation: Participation?) {
        if (participation != null) {
            val success = participation.status.equals("SUCCESS", ignoreCase = true)
            if (success) {
                fragment.apply {
                    redirectView.visibility = View.GONE
                    lastView.visibility = View.VISIBLE
                    paidAmount.text = "$amount coins"
                    paidEmail.text = emailId
                    val currentTimeMillis = System.currentTimeMillis()
                    val simpleDateFormat = SimpleDateFormat("MMM dd,yyyy HH:mm")
                    val date = Date(currentTimeMillis)
                    paidTime.text = simpleDateFormat.format(date)
                }
            } else {
                Toast.makeText(
                    fragment.requireContext(),
                    participation.message.uppercase(Locale.ROOT),
                    Toast.LENGTH_LONG
                ).show()
                fragment.apply {
                    redirectView.visibility = View.GONE
                    paymentView.visibility = View.VISIBLE
                }
            }
        }
    }
}
