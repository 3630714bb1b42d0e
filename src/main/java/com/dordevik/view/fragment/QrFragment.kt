/*
 * Shows the signed-in user's name, its first letter in two text views, and a QR image fetched from
 * a URL built from a base address and a stored value. onViewCreated binds the views and creates
 * PrefManager. onStart then reads from both, so it depends on onViewCreated having run first,
 * which the fragment lifecycle provides. onCreateView titles and shows the host's action bar
 * before the layout is inflated.
 */
package com.dordevik.view.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velvedor.dordevik.R
import com.dordevik.util.FragmentUtil
import com.dordevik.util.storage.PrefManager

class QrFragment : Fragment() {

    private lateinit var utility: FragmentUtil;
    private lateinit var prefManager: PrefManager;
    private lateinit var txtUser: TextView;
    private lateinit var txtInitial: TextView;
    private lateinit var txtInitialQr: TextView;
    private lateinit var imgQr: ImageView;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the fragment to take part in the host's options menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        (activity as AppCompatActivity).supportActionBar?.setTitle("My Qr")
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowTitleEnabled(true)
        (activity as AppCompatActivity).supportActionBar!!.show()

        return inflater.inflate(R.layout.fragment_qr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtUser = view.findViewById(R.id.id_qr_userName)
        txtInitial = view.findViewById(R.id.id_qr_initial)
        txtInitialQr = view.findViewById(R.id.id_qr_initial_second)
        imgQr = view.findViewById(R.id.id_qr_img)
        // context!! throws if the fragment is detached, but onViewCreated only runs while it is
        // attached.
        prefManager = PrefManager(context!!);
        utility = FragmentUtil();
    }

    override fun onStart() {
        super.onStart()
        var name = prefManager.getuserName();
        // name!![0] throws when the stored name is null or empty; for "alice" both initials become
        // "A".
        txtInitial.text = name!![0].toString().uppercase();
        txtInitialQr.text = name[0].toString().uppercase();
        txtUser.text = name;
        // The stored value is appended with no separator, so the base must end in a slash, as the
        // default does. The base comes from a system property when one is set.
        var qr:String = System.getProperty("dordevik.qr.url", "https://members.example/dordevik/public/qrcode/") + prefManager.getQr();
        Log.i("QrFragment", "qr code "+qr);
        // preload starts a fetch into Glide's cache, then the second request binds the view. ALL
        // caches both source and transformed images, fitCenter scales inside the view, and
        // dontAnimate drops the fade. This reruns on every onStart.
        Glide.with(imgQr).load(qr).preload()
        Glide
            .with(imgQr)
            .load(qr)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fitCenter()
            .dontAnimate()
            .into(imgQr);
    }

}
