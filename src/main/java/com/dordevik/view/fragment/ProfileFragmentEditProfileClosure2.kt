package com.dordevik.view.fragment

import android.view.View
import android.widget.Toast

import com.dordevik.data.network.vm.UserVM

import kotlinx.coroutines.CoroutineScope

internal class ProfileFragmentEditProfileClosure2(
    private val userVM: UserVM,
    private val fragment : ProfileFragment,
    private val buttonPressed : Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope){
        userVM.updateProfile().observe(fragment) { res ->
            fragment.progressIndicator.visibility = View.GONE
            if (res.status == "SUCCESS") {
                fragment.loadProfilePhoto(fragment.url)
                fragment.prefManager.setImage(fragment.url)
                fragment.prefManager.setUserName(fragment.name)
                fragment.prefManager.setAddress(fragment.city)
                fragment.prefManager.setUserMobile(fragment.phone)
                fragment.prefManager.setDoB(fragment.dob)
                fragment.prefManager.setGender(fragment.selectedGender)
                fragment.prefManager.setBloodGroup(fragment.selectedBloodGroup)

                if (buttonPressed.not()) {
                    fragment.btnEdit.visibility = View.VISIBLE
                } else {
                    Toast.makeText(
                        fragment.activity, "Profile updated successfully", Toast.LENGTH_LONG
                    ).show()
                    val listener = fragment.requireActivity() as? ProfileFragment.OnProfileUpdateListener
                    listener?.onProfileImageUpdated(fragment.url)
                    fragment.viewStatus(false)
                    fragment.editMenuItem!!.isVisible = true
                }
            } else {
                fragment.btnEdit.visibility = View.VISIBLE
                Toast.makeText(fragment.activity, "an error occured", Toast.LENGTH_LONG).show()
            }
        }

    }
}
