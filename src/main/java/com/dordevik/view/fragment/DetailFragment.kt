/*
 * Shows one ride's details, passed in through the fragment arguments, and lets the signed-in user
 * join that ride. onViewCreated binds the views and switches the action bar to an up arrow, and
 * onStart fills the views from the RideDetail argument. A tap on the participate button sends the
 * stored user id and token, with the ride id and km, through UserVM. A successful reply disables
 * the button and, if the ride has a WhatsApp link, offers a dialog that opens it. The up arrow
 * pops this fragment off the activity's back stack.
 */
package com.dordevik.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.velvedor.dordevik.R
import com.dordevik.data.model.RideDetail
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.data.network.vm.UserVM
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.activity.MainActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class DetailFragment :Fragment(), View.OnClickListener {

    private lateinit var image: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtDate: TextView
    private lateinit var txtDetail: TextView
    /**
     * Assigned in onStart from the arguments; onClick and the participation reply both read it, so
     * it must be set before the button is tapped.
     */
    internal lateinit var detail: RideDetail
    private var userId: Int = 0
    internal lateinit var btnParticipate: MaterialButton
    internal lateinit var progressIndicator: CircularProgressIndicator
    private lateinit var prefManager: PrefManager
    private val TAG = "DetailFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Required so that the up-arrow (android.R.id.home) selection reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //hiding the navigation drawer indicator
        (activity as MainActivity).actionBarDrawerToggle
                .isDrawerIndicatorEnabled = false

        //setting action bar
        val actionBar = (activity as AppCompatActivity).supportActionBar
        // Requires the host to have a support action bar; the up arrow enabled here is handled by
        // the home case in onOptionsItemSelected.
        actionBar!!.show()
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)

        image = view.findViewById(R.id.id_image_view)
        txtName = view.findViewById(R.id.id_txt_title)
        txtDate = view.findViewById(R.id.id_txt_date)
        txtDetail = view.findViewById(R.id.id_txt_detail)
        btnParticipate = view.findViewById(R.id.id_btn_participate)
        progressIndicator = view.findViewById(R.id.id_progress_indicator)
        // Supplies the user id and token that are read when the button is tapped.
        prefManager = PrefManager(this.context!!)
        btnParticipate!!.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        val args = this.arguments
        if (args != null) {
            // Runs on every start, so the views are refilled from the same argument when the user
            // returns to this fragment; the value must be a RideDetail stored under "detail".
            detail = args.getSerializable("detail") as RideDetail
            (activity as AppCompatActivity).supportActionBar!!.title = detail!!.name
            // A status of 2 hides the participate button, so onClick is never reached for such
            // rides.
            if (detail!!.status == 2){
                btnParticipate!!.visibility = View.GONE
            }
            txtName!!.text = detail!!.name
            // Both ends go through formatDate, which returns the raw string when it cannot parse
            // it.
            val startDate = formatDate(detail!!.start)
            val endDate = formatDate(detail!!.end)
            txtDate!!.text = "$startDate - $endDate"
            txtDetail!!.text = detail!!.remarks
            // Glide loads the image asynchronously and shows the placeholder until the image
            // arrives, scaled to fit the view.
            Glide.with(image!!.context).load(detail!!.image).fitCenter().dontAnimate()
                .placeholder(R.drawable.imageview_placeholder).into(image!!)
        }
    }

    override fun onClick(view: View) {
        if (view == btnParticipate) {
            // The user id is read from preferences at the moment of the tap rather than when the
            // view is created.
            userId = prefManager.userId
            participate(userId, detail!!.id, detail!!.km!!)
        }

    }

    /**
     * Each call builds a new repository and view model, so every tap sends a new request and
     * registers a new observer.
     */
    private fun participate(user_id: Int, ride_id: Int, km: Int) {
        val repo = UserRepository()
        val vm = UserVM().apply {
            setRepo(repo)
            setToken(prefManager.token!!)
            setUserId(user_id)
            setRideId(ride_id)
            setKm(km)
        }

        // Exceptions thrown inside the coroutine are only printed, so a failed request shows no
        // toast.
        val handler = CoroutineExceptionHandler { _, exception ->
            logException(exception)
        }

        lifecycleScope.launch(handler) {
            // participate returns LiveData; observing it with the fragment as lifecycle owner
            // delivers the result only while the fragment is at least started, and the observer is
            // removed when the fragment is destroyed.
            val data = vm.participate()

            data.observe(this@DetailFragment, { participation ->

                progressIndicator!!.visibility = View.GONE

                if (participation != null) {


                    // Only the exact status string SUCCESS counts as joined; any other status
                    // shows the server's message and leaves the button enabled.
                    if(participation.status == "SUCCESS"){
                        Toast.makeText(activity, participation.message, Toast.LENGTH_LONG).show()
                        progressIndicator.visibility = View.GONE
                        // Disabling the button stops a second participation request from this
                        // screen.
                        btnParticipate.isEnabled = false
                        var link = detail.whatsapp_link
                        // The join dialog appears only when the ride has a non-empty WhatsApp
                        // link.
                        if(link.isNullOrEmpty() == false){
                            showpopup(link)
                        }
                    }else{
                        Toast.makeText(activity, participation.message, Toast.LENGTH_LONG).show()
                    }


                } else {
                    // A null reply is treated as a failed request.
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    private fun logException(ex: Throwable) {
        ex.printStackTrace()
    }

    /**
     * Turns a yyyy-MM-dd string into day, short month name and year in the default locale, so day
     * one of a month prints as 01 followed by the month abbreviation and the year; text that does
     * not parse is returned unchanged.
     */
    private fun formatDate(time: String) : String? {
        var fmt =  SimpleDateFormat("yyyy-MM-dd")
        val tarih = SimpleDateFormat("dd MMM yyyy")

        try {
            var date: Date =  fmt.parse(time)
            val formattedDate = tarih.format(date)
            return  formattedDate
        } catch (e: ParseException) {
            e.printStackTrace()
            return time
        }

    }

    /**
     * The dialog ignores back presses and outside touches, so only join or cancel closes it; join
     * closes the dialog before it opens the link.
     */
    fun showpopup(link : String){
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.whatsapp_popup, null)
        val alertDialog = AlertDialog.Builder(requireContext()).setView(view).show()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)


        val join = view.findViewById<TextView>(R.id.id_txt_join)
        val cancel = view.findViewById<TextView>(R.id.id_btn_cancel)

        join.setOnClickListener {
            alertDialog.dismiss()
            openWhatsapp(link)
        }

        cancel.setOnClickListener { alertDialog.dismiss() }
    }

    /**
     * Opens the trimmed link with ACTION_VIEW and lets the system pick an app to handle it; if no
     * installed app can handle the link, a toast is shown.
     */
    private fun openWhatsapp(link: String) {
        val i = Intent(Intent.ACTION_VIEW)
        val url = link.trim().toString()
        i.data = Uri.parse(url)
        try {
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Adds no items of its own; setHasOptionsMenu is what sends the home arrow to
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                Log.i(TAG, "inside option menu")
                // Popping the activity's back stack returns to the previous fragment; the
                // superclass result is still returned, so this handler does not itself report the
                // item as consumed.
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
        return super.onOptionsItemSelected(item)
    }



}
