/*
 * Shows fragments in the activity's one container: addFragment places one over the current without
 * back-stack history, replaceFragment swaps it and records the change under the tag so Back
 * restores the previous fragment.
 */
package com.dordevik.util

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velvedor.dordevik.R

class FragmentUtil {

    fun addFragment(activity: AppCompatActivity, fragment: Fragment, tag: String, bundle: Bundle?) {
        if (bundle != null) fragment.arguments = bundle
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.id_fragment_container, fragment, tag)
            .commit()
    }

    fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, bundle: Bundle?, tag: String) {
        // The bundle and tag parameters come in the reverse order of addFragment.
        if (bundle != null) fragment.arguments = bundle
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.id_fragment_container, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }
}
