/*
 * Runs a map-based activity tracker whose drawer can swap other screens over the map. Start
 * launches LocationService and a one-second timer. Coordinates that the service broadcasts locally
 * reach locationReceiver, which adds up metres between consecutive points and refreshes the route
 * and readouts through updateUi and drawRoute. Stop turns the displayed time and distance into
 * speed or pace strings. If more than two points were drawn, the user names the ride, the camera
 * fits the start and end, the map is saved as a private PNG and AwsWorker is enqueued with those
 * values. Shared fields such as seconds, distance, latLong, dist, spe, duration, rideName and
 * filePath carry state between these steps, so each must be set before createInputDataForWorker
 * reads it.
 */
package com.dordevik.view.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.bumptech.glide.Glide
import com.velvedor.dordevik.R
import com.dordevik.service.LocationService
import com.dordevik.util.Convertors
import com.dordevik.util.FragmentUtil
import com.dordevik.util.storage.DateUtil
import com.dordevik.util.storage.DordeVik
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.fragment.HistoryFragment
import com.dordevik.view.fragment.OfferFragment
import com.dordevik.view.fragment.ProfileFragment
import com.dordevik.view.fragment.QrFragment
import com.dordevik.view.fragment.RidesFragment
import com.dordevik.view.fragment.WalletFragment
import com.dordevik.worker.AwsWorker
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.navigation.NavigationView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.maps.android.SphericalUtil

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import kotlin.math.roundToInt

/**
 * Acts as its own drawer listener, map-ready callback and ProfileFragment update listener, so
 * navigation, map readiness and profile image changes all come back into this activity.
 */
class MainActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    OnMapReadyCallback,
    ProfileFragment.OnProfileUpdateListener {

    private val TAG = MainActivity::class.java.simpleName
    lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    private lateinit var navigationView: NavigationView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var mapLayout: ConstraintLayout
    private lateinit var utility: FragmentUtil
    private lateinit var btnStart: AppCompatButton
    private lateinit var txtTimer: TextView
    private lateinit var txtDistance: TextView
    private lateinit var txtSpeed: TextView
    private lateinit var txtSpeedPlaceholder: TextView
    private lateinit var imgActivity: ImageView
    private lateinit var txtActivity: TextView
    private lateinit var progressIndicator: CircularProgressIndicator
    private lateinit var txtProgress: TextView
    private lateinit var convertor: Convertors
    /**
     * Supplies the key names for the worker's input data and the success text that callWorker
     * compares the work state against.
     */
    private var dordeVik = DordeVik()
    private var dateUtil = DateUtil()
    /**
     * Starts at 1. viewFragment resets it to 1, and each return to the map view adds one; at 2 or
     * more, onPrepareOptionsMenu clears the options menu.
     */
    private var resumeCount: Int = 1
    /**
     * Holds the copy of route points made by drawRoute. The stop handler checks its size and takes
     * its first and last points as start and end, and resetTimer empties it.
     */
    private var latLong: MutableList<LatLng> = mutableListOf()
    private var startPoint: LatLng? = null
    private var endPoint: LatLng? = null
    /**
     * Holds one of "Walking", "Running" or "Cycling", set through setActivity. Only "Running"
     * switches the readout and the saved value from speed to pace.
     */
    private var rideType = "Walking"
    private var token = ""
    private var url = ""
    private var rideName = ""
    /**
     * These three strings are filled when Stop is pressed and later read unchanged by
     * createInputDataForWorker, after resetTimer has already cleared the screen.
     */
    private var duration = ""
    private var dist = ""
    private var spe = ""
    /**
     * Set by takeMapSnapshot to the saved PNG path; it stays null when writing the image fails.
     */
    private var filePath: String? = null
    private var file: File? = null
    private var editMenuItem: MenuItem? = null
    private lateinit var workManager: WorkManager
    private lateinit var prefManager: PrefManager
    private var userId: Int = 0
    private lateinit var headerImage: ImageView
    private lateinit var headerName: TextView

    /*
    map Activity parameters
     */
    private var map: GoogleMap? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Counts elapsed seconds; the timer runnable adds one per tick, and stopTimer or resetTimer
     * set it back to 0.
     */
    private var seconds = 0
    private var isTimerRunning = false
    private lateinit var handler: Handler
    private lateinit var runnable: Runnable
    private var speed = 0.0
    private var travelDistance = 0.0
    /**
     * Whole metres travelled in this ride. Each segment is rounded before it is added, so two 3.4
     * m steps give 6 rather than 7.
     */
    private var distance = 0
    /**
     * Every received point, in arrival order. It is cleared when Stop is pressed, so the next
     * ride's distance starts from its second point.
     */
    private val locations = mutableListOf<LatLng>()
    /**
     * These are set from the receiver through value, which works because LocalBroadcastManager
     * delivers on the main thread.
     */
    val liveDistance = MutableLiveData<Int>()
    val liveLocations = MutableLiveData<List<LatLng>>()

    /**
     * Turns each "ACTION_SEND_COORDINATES" broadcast into a new route point. It adds the distance
     * from the previous point, publishes both values and refreshes the map and readouts.
     */
    private val locationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            if (intent?.action == "ACTION_SEND_COORDINATES") {
                val lat = intent.getStringExtra("LAT")
                val lon = intent.getStringExtra("LON")
                val sp = intent.getStringExtra("speed")
                // The LAT, LON and speed extras are required: a missing extra or a non-numeric
                // value throws here or at updateUi.
                val latitude = lat!!.toDouble()
                val longitude = lon!!.toDouble()
                val newLocation = LatLng(latitude, longitude)
                val lastLocation = locations.lastOrNull()
                // The first point has no predecessor, so it only starts the route and adds no
                // distance.
                lastLocation?.let {
                    distance += SphericalUtil.computeDistanceBetween(it, newLocation).roundToInt()
                    liveDistance.value = distance
                }
                locations.add(newLocation)
                // liveLocations is given the same mutable list object, so later additions and
                // clear() also show through it.
                liveLocations.value = locations
                updateUi(locations, sp!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Asks for every needed permission at once with request code 111. getDeviceLocation
        // catches the SecurityException thrown while location access is still denied.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.FOREGROUND_SERVICE_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            111
        )
        // Registered here and unregistered in onDestroy, so coordinates keep updating the screen
        // for the whole life of the activity, including while it is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver,
            IntentFilter("ACTION_SEND_COORDINATES")
        )

        /*
        variable used to initialise the fragment functions
         */
        utility = FragmentUtil()

        navigationView = this.findViewById(R.id.id_nav_view)
        drawerLayout = this.findViewById(R.id.id_drawer_layout)
        actionBarDrawerToggle =
            ActionBarDrawerToggle(this, drawerLayout, R.string.nav_open, R.string.nav_close)

        // Syncs the hamburger icon to the drawer's current open or closed state; the drawer
        // listener added next keeps it in step afterwards.
        actionBarDrawerToggle.syncState()
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        navigationView.setNavigationItemSelectedListener(this)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        /*
       Find view by ids
        */
        mapLayout = findViewById(R.id.id_map_constraint)
        btnStart = findViewById(R.id.id_btn_start)
        txtTimer = findViewById(R.id.id_txt_duration)
        txtDistance = findViewById(R.id.id_distance)
        txtSpeed = findViewById(R.id.id_txt_speed)
        txtSpeedPlaceholder = findViewById(R.id.id_speed)
        imgActivity = findViewById(R.id.id_activity_img)
        txtActivity = findViewById(R.id.id_txt_activity_name)
        progressIndicator = findViewById(R.id.id_main_prog_ind)
        txtProgress = findViewById(R.id.id_txt_progress_ind)
        convertor = Convertors

        /*
    Map object initialisations
     */

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // The cast throws if the layout has no map fragment under this id. getMapAsync later
        // delivers the map to onMapReady.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.id_map_fragment) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Handler() binds to the creating thread's looper, which is the main thread here, so the
        // timer runnable may update views directly.
        handler = Handler()

        btnStart.setOnClickListener {
            // The button's label doubles as the ride state: the start text means idle, and any
            // other text means a ride is in progress.
            if (btnStart.text == getString(R.string.start)) {
                val serviceIntent = Intent(applicationContext, LocationService::class.java)
                serviceIntent.setAction("ACTION_START")
                startService(serviceIntent)
                btnStart.text = getString(R.string.stop)
                startTimer()

            } else {
                // Copied before stopTimer sets seconds back to 0, so the pace below uses the real
                // elapsed time.
                var savedSec = seconds
                stopTimer()
                /*
                creating paramenters to be saved through worker for sending to the server
                 */
                duration = txtTimer.text.toString()
                val timeStored = dateUtil.convertToDecimalHours(duration)
                val distanceText=txtDistance.text.toString()
                val speedText=txtSpeed.text.toString()
                // Keeps the number before the space in the distance text, so "1.2 km" gives "1.2".
                dist=distanceText.split(" ").get(0)
                if(rideType=="Running")
                {
                    // Kilometres are turned into metres before the pace is computed, so 1.2
                    // becomes 1200.0, paired with the saved seconds.
                    spe= dateUtil.pace((dist.toDouble()*1000),savedSec)

                }
                else
                {
                    Log.i(TAG,"api saving value:- "+dist+" "+timeStored)
                    // Kilometres divided by decimal hours gives the average speed, so 1.2 km over
                    // 0.25 h formats as "4.8".
                    spe= String.format("%.1f",dist.toDouble().div(timeStored))
                }

                // latLong is filled only by drawRoute, so this needs at least three drawn points
                // before the ride is offered for saving.
                if (latLong.size > 2) {
                    startPoint = latLong.first()
                    endPoint = latLong.last()
                    saveAlert()
                } else {
                    Toast.makeText(
                        this,
                        "You have not moved, so no changes can be saved.",
                        Toast.LENGTH_SHORT
                    ).show()
                    resetTimer()
                }
                // These run whether the ride is saved or discarded, and they stop the location
                // service before the button is switched back to start.
                locations.clear()
                distance = 0
                val serviceIntent = Intent(applicationContext, LocationService::class.java)
                serviceIntent.setAction("ACTION_STOP")
                stopService(serviceIntent)
                btnStart.text = getString(R.string.start)
            }
        }

        imgActivity.setOnClickListener {
            // Opens the ride-type chooser; the chosen option is applied through setActivity, not
            // through this argument.
            selectRideType("Image")
        }

        setActivity(R.drawable.baseline_walking_24, "Walking")

    }

    /**
     * Shows a non-focusable popup, half the screen width, in the middle of the window. Each option
     * dismisses it, and run, walk or cycling also calls setActivity.
     */
    private fun selectRideType(rideType: String) {

        val inflater: LayoutInflater =
            getLayoutInflater()
        val layout: View = inflater.inflate(
            R.layout.ride_popup,
            null
        )
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val popWindow = PopupWindow(layout, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)
        /*
        Dialog view initialisations
         */
        val btnRun = layout.findViewById<TextView>(R.id.id_btn_run)
        val btnWalk = layout.findViewById<TextView>(R.id.id_btn_walk)
        val btnCycling = layout.findViewById<TextView>(R.id.id_btn_cycling)
        val btnCancel = layout.findViewById<TextView>(R.id.id_btn_cancel)
        btnRun.setOnClickListener {
            popWindow.dismiss()
            setActivity(R.drawable.baseline_runing_24, "Running")
        }

        btnWalk.setOnClickListener {
            popWindow.dismiss()
            setActivity(R.drawable.baseline_walking_24, "Walking")
        }

        btnCycling.setOnClickListener {
            popWindow.dismiss()
            setActivity(R.drawable.baseline_bicycle_24, "Cycling")

        }

        btnCancel.setOnClickListener {
            popWindow.dismiss()
        }
    }

    /**
     * Runs each time the activity becomes visible, so the user id, token, header name and image
     * from PrefManager are read again. This also creates workManager before any upload can happen.
     */
    override fun onStart() {
        super.onStart()
        Log.i(TAG, "inside onStart")
        /*
        Updating profile image and nav header
         */
        prefManager = PrefManager(this)
        userId = prefManager.getUserId()
        token = prefManager.getToken() ?: ""
        val navView: View = navigationView.getHeaderView(0)
        headerImage = navView.findViewById(R.id.id_header_img_view)
        headerName = navView.findViewById(R.id.id_header_txt_view)
        var imageUrl = prefManager.getImage()
        // The header is only bound when an image address is stored, so with no image the header
        // name is not refreshed here either.
        if (imageUrl != null) {
            bindImage(imageUrl)
        }
        workManager = WorkManager.getInstance(this)
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "inside onResume")
        supportActionBar!!.setTitle("DordeVik")

    }

    /**
     * When resumeCount is 2 or more, the menu is emptied before display; invalidateOptionsMenu
     * calls elsewhere trigger this check again.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (resumeCount >= 2) {
            Log.i(TAG, "Inside PrepareOption")
            menu?.clear()
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "inside onPause")

    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "inside onStop")

    }

    /**
     * Shows the map for the activity item, swaps in a fragment for the others, or asks before
     * logout. It closes the drawer and returns true for every item, including unmatched ids.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.id_nav_activity -> {
                reopenActivityView()
            }

            R.id.id_nav_history -> {
                viewFragment(HistoryFragment(), "History")
            }

            R.id.id_nav_rides -> {
                viewFragment(RidesFragment(), "Ride")
            }

            R.id.id_nav_offer -> {
                viewFragment(OfferFragment(), "Offer")
            }

            R.id.id_nav_qr -> {
                viewFragment(QrFragment(), "Qr")
            }

            R.id.id_nav_wallet -> {
                viewFragment(WalletFragment(), "Wallet")
            }

            R.id.id_nav_profile -> {
                viewFragment(ProfileFragment(), "Profile")
            }

            R.id.id_logout -> {
                logoutAlert()
            }
        }

        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    // view the fragment according to the passed
    private fun viewFragment(anyFragment: Fragment, title: String) {
        resumeCount = 1
        mapLayout.visibility = View.GONE
        utility.replaceFragment(this, anyFragment, null, title)
    }

    /**
     * Brings the map view back without popping fragments: the back stack stays as it is, and only
     * the map layout is shown over it again.
     */
    private fun reopenActivityView() {
        resumeCount++
        if (resumeCount >= 2) {
            Log.i(TAG, "Inside onResume")
            invalidateOptionsMenu()
        }
        mapLayout.visibility = View.VISIBLE
        val actionBar = supportActionBar
        actionBar!!.setTitle("DordeVik")

    }

    private fun logoutAlert() {
        val logoutBuilder = AlertDialog.Builder(this)
        logoutBuilder.setMessage("Are you sure you want to logout?")
        logoutBuilder.setTitle("Logout!")
        logoutBuilder.setCancelable(false)
        logoutBuilder
            .setPositiveButton("Logout") { dialog, which ->
                /*
                    popping all the fragments
                     */
                val fragmentManager: FragmentManager = supportFragmentManager
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                prefManager.setLogin(false)
                prefManager.clearPrefManager()
                startActivity(Intent(this, LoginActivity::class.java))
                // finish() takes this activity off the stack, so pressing back from the login
                // screen does not return here.
                finish()
                dialog.cancel()
            }
            .setNegativeButton("cancel") { dialog, _ ->
                dialog.cancel()
            }
        val myalert = logoutBuilder.create()
        myalert.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With two or more back-stack entries, one is popped. With exactly one, the map is shown again
     * and super pops it. With none, the user is asked before the app closes.
     */
    override fun onBackPressed() {

        // Together these two checks mean two or more entries.
        if (supportFragmentManager.backStackEntryCount > 0
            && supportFragmentManager.backStackEntryCount != 1
        ) {
            supportFragmentManager.popBackStack()
            Log.i(TAG, "Inside onBackPressesd")
            resumeCount++
            if (resumeCount >= 2) {
                Log.i(TAG, "Inside onResume")
                invalidateOptionsMenu()
            }

        } else if (supportFragmentManager.backStackEntryCount == 1) {
            Log.i(TAG, "Inside onBackPressed else if")
            mapLayout.visibility = View.VISIBLE
            val actionBar = supportActionBar
            actionBar!!.setTitle("DordeVik")
            resumeCount++
            if (resumeCount >= 2) {
                Log.i(TAG, "Inside onResume")
                invalidateOptionsMenu()
            }
            super.onBackPressed()
        } else {
            Log.i(TAG, "Inside onBackPressed else")
            val logoutBuilder = AlertDialog.Builder(this)
            logoutBuilder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes") { _, _ ->
                    finish()
                    // finishAffinity and finishAndRemoveTask also close other activities in the
                    // task and remove the task from recents.
                    finishAffinity()
                    finishAndRemoveTask()

                }
                .setNegativeButton("No") { dialog, _ ->
                    dialog.cancel()
                }
            val myalert = logoutBuilder.create()
            myalert.show()

        }

    }

    /**
     * Sets the header name, then makes two Glide requests: the first only downloads the image at
     * 500 by 500 into the cache, and the second shows it with a placeholder.
     */
    private fun bindImage(imgProfile: String) {
        headerName.text = prefManager.getuserName()
        Glide.with(headerImage.context)
            .load(imgProfile)
            .downloadOnly(500, 500)
        Glide.with(headerImage.context)
            .load(imgProfile)
            .fitCenter()
            .dontAnimate()
            .placeholder(R.drawable.round_account_circle_24)
            .into(headerImage)
    }

    /**
     * The only call that passes "showMarker", so the current-location marker is added only once
     * the map is ready.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        getDeviceLocation("showMarker")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Centres the camera on the newest point when it is not already the target, redraws the route,
     * then formats the speed or pace and the distance readouts. It needs onMapReady to have run,
     * since map is dereferenced with !!.
     */
    private fun updateUi(ui:List<LatLng>,sp:String){
        if(ui.last()!=null){
            val target=ui.last()
            if(target!=map!!.cameraPosition.target){
                map!!.isMyLocationEnabled=true
                map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(ui.last(), 15f))
            }
        }
        drawRoute(ui)
        var speedValue:String?=null
        if(rideType=="Running")
        {
            // Uses the accumulated whole metres and the current elapsed seconds, so the pace
            // readout reflects the average since Start.
            val pace=dateUtil.pace(distance.toDouble(),seconds)
            speedValue="$pace /km"
        }
        else
        {
            // The service's speed text is rounded to one decimal and labelled km/h without any
            // conversion here.
            speedValue=String.format("%.1f",sp.toDouble())
            speedValue="$speedValue km/h"
        }
        // Converts metres to kilometres, so 1234 becomes 1.234.
        travelDistance = distance.toDouble() / 1000
        val distanceFmt=String.format(Locale.US, "% .1f",travelDistance)
        val distanceValue= "${distanceFmt.toDouble()} km"
        Log.i(TAG,"inside broadcast reciever distance : $distance $travelDistance $distanceValue speed value:- $sp seconds")
        txtSpeed.text = speedValue
        txtDistance.text = distanceValue
    }

    /**
     * Replaces everything on the map with one polyline, 15 px wide, through all given points. It
     * copies the points into latLong for the save step and jumps the camera to the last point.
     */
    private fun drawRoute(locations: List<LatLng>) {

        Log.i(TAG, "Inside drawRoute:- $locations size value: ${locations.size}")
        val polylineOptions = PolylineOptions().width(15f)
        // clear() also removes markers, including the current-location marker, so after the first
        // redraw only the route remains.
        map!!.clear()

        if(locations.isNotEmpty()){
            latLong.clear()
            latLong.addAll(locations)
        }

        for(i in locations){
            polylineOptions.add(i)
        }
        map!!.addPolyline(polylineOptions)
        if(locations.isNotEmpty()){
            val lastPoint=locations.last()
            Log.i(TAG,"Last value:- "+lastPoint)
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPoint, 15f))
        }

    }

    /**
     * Clears the map and starts one self-repeating runnable; the isTimerRunning guard stops a
     * second runnable from doubling the count.
     */
    private fun startTimer() {
        map!!.clear()
        if (!isTimerRunning) {
            isTimerRunning = true
            runnable = object : Runnable {
                override fun run() {
                    // The count goes up before formatting, so the first tick, run straight away by
                    // handler.post, already shows 00:00:01.
                    seconds++
                    val hours = seconds / 3600
                    // Splits the total into fields, so 3725 seconds gives 01:02:05.
                    val minutes = (seconds / 60) % 60
                    // This local shadows the field only to hold the remainder; the field keeps the
                    // full total.
                    val seconds = seconds % 60
                    val time = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                    txtTimer.text = time
                    // Re-posts itself every 1000 ms until removeCallbacks in stopTimer or
                    // resetTimer.
                    handler.postDelayed(this, 1000)
                }
            }
            handler.post(runnable)
        }
    }

    /**
     * Stops the ticks and sets the count to 0 but leaves the timer text, which the stop handler
     * reads straight afterwards.
     */
    private fun stopTimer() {
        if (isTimerRunning) {
            isTimerRunning = false
            seconds = 0
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * Like stopTimer, but it also clears the route points and the map and puts the placeholder
     * texts back. When the timer is already stopped, only the clearing and the text reset happen.
     */
    private fun resetTimer() {
        latLong.clear()
        map!!.clear()
        if (isTimerRunning) {
            isTimerRunning = false
            seconds = 0
            handler.removeCallbacks(runnable)
        }
        txtDistance.setText(R.string.distanceCounter)
        txtTimer.setText(R.string.duration)
        txtSpeed.setText(R.string.speedValue)
    }

    /**
     * Asks for a ride name in a single-line field with side margins. Save stores the text, which
     * may be empty, and starts the snapshot-and-upload chain; Cancel resets the ride.
     */
    private fun showNameRidePopup() {
        val alertContext = this@MainActivity

        val input = EditText(alertContext)
        input.hint = "Enter ride name"
        input.maxLines = 1

        val container = FrameLayout(alertContext)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.margin16)
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.margin16)
        input.layoutParams = params
        container.addView(input)

        val dialogBuilder = AlertDialog.Builder(alertContext)
        dialogBuilder.setTitle("Give Your Ride a Name")
        dialogBuilder.setView(container)
        dialogBuilder.setCancelable(false)

        dialogBuilder.setPositiveButton("Save") { dialog, which ->
            val rideNameInput = input.text.toString()
            rideName=rideNameInput
            // Starts the chain: the camera fits the route, then after a delay the snapshot is
            // taken, saved as a file, and handed to the worker.
            zoomOutToFitPointsAndTakeSnapshot()
            dialog.dismiss()
        }

        dialogBuilder.setNegativeButton("Cancel") { dialog, which ->
            resetTimer()
            dialog.cancel()
        }

        dialogBuilder.show()
    }

    /**
     * Reads the last known location, which can be null, in which case nothing happens. Only the
     * "showMarker" argument adds a marker; otherwise the camera just re-centres at zoom 15.
     */
    private fun getDeviceLocation(checking: String) {
        try {
            val locationResult = fusedLocationClient.getLastLocation();
            locationResult.addOnSuccessListener { location ->
                if (location != null) {
                    val pos = LatLng(location.latitude, location.longitude)
                    if (map != null) {
                        if (checking == "showMarker") {
                            map?.addMarker(MarkerOptions().position(pos).title("Current Location"))

                        }

                    }
                    map?.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15f))
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Fits only the start and end points, with 100 px of padding, then waits 1000 ms before the
     * snapshot so the moved camera can be drawn. Points between them are not included in the
     * bounds.
     */
    private fun zoomOutToFitPointsAndTakeSnapshot() {
        if (startPoint != null && endPoint != null) {
            /*
            Adding Latitude and longitude of the value after zooming to the both location
             */
            val boundsBuilder = LatLngBounds.Builder()
            boundsBuilder.include(startPoint!!)
            boundsBuilder.include(endPoint!!)
            val bounds = boundsBuilder.build()

            val padding = 100
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
            map!!.moveCamera(cameraUpdate)
            Handler(Looper.getMainLooper()).postDelayed({
                takeMapSnapshot()
            }, 1000)
        }
    }

    /**
     * Asks the map for a bitmap. A null bitmap ends the chain, so no file is written and no worker
     * is enqueued.
     */
    private fun takeMapSnapshot() {
        map?.snapshot { bitmap ->
            if (bitmap != null) {
                Log.i(TAG, "inside takeMapSnapshot:- $bitmap")
                filePath = saveImageToInternalStorage(bitmap)
                workManager = WorkManager.getInstance(this)
                callWorker()
            }
        }
    }

    /**
     * Enqueues one AwsWorker run and hides the progress indicator once the enqueue operation
     * reports any state; only a state that matches the success text also re-centres the map. A
     * second observer logs the work's own state changes.
     */
    private fun callWorker() {

        val awsWorkerInput = createInputDataForWorker()
        val uploadRequest = OneTimeWorkRequest.Builder(AwsWorker::class.java)
            .setInputData(awsWorkerInput)
            .build()

        val operation = workManager.enqueue(uploadRequest)
        operation.state.observe(this) { state ->
            if (state.toString().equals(dordeVik.getSUCCESS(), ignoreCase = true)) {

                getDeviceLocation("")
                progressIndicator.visibility = View.GONE

            } else {

                progressIndicator.visibility = View.GONE
            }
        }

        workManager.getWorkInfoByIdLiveData(uploadRequest.id).observe(this) { status ->
            Log.i(TAG, "Worker info ${status.state.name} ${status.state.isFinished}")
        }

    }

    /**
     * Calls resetTimer before reading values, which clears the route and display but not duration,
     * dist, spe, rideName or filePath, captured earlier. All the keys come from DordeVik.
     */
    private fun createInputDataForWorker(): Data {

        val builder = Data.Builder()
        resetTimer()
        Log.i(
            TAG,
            "Response Aws Worker: $rideName $userId $duration $spe $filePath $dist"
        )
        builder.putString(dordeVik.getTOKEN(), token)
        builder.putInt(dordeVik.getUSER_ID(), userId)
        builder.putString(dordeVik.getRIDE_NAME(), rideName)
        builder.putString(dordeVik.getTIME(), duration)
        builder.putString(dordeVik.getSPEED(), spe.toString())
        builder.putString(dordeVik.getDISTANCE(), dist)
        builder.putString(dordeVik.getIMAGE(), filePath)
        builder.putString(dordeVik.getACT_TYPE(), rideType)
        return builder.build()
    }

    /**
     * Shown after Stop when enough points exist. Save leads to the name dialog, while Discard
     * resets the ride and re-centres the camera without a marker.
     */
    private fun saveAlert() {

        val myalertBuilder = AlertDialog.Builder(this)
        myalertBuilder.setMessage("Do you want to save or discard this event")
        myalertBuilder.setTitle("Save!!")
        myalertBuilder.setCancelable(false)
        myalertBuilder
            .setPositiveButton("Save") { dialog, which ->
                showNameRidePopup()
                dialog.cancel()
            }
            .setNegativeButton("Discard") { dialog, which ->
                resetTimer()
                getDeviceLocation("")
                dialog.cancel()
            }
        val myalert = myalertBuilder.create()
        myalert.show()
    }

    /**
     * Undoes the onCreate setup: it unregisters the receiver, stops the timer and clears the map.
     * The map fragment is removed with commitAllowingStateLoss because state may already be saved
     * by this point.
     */
    override fun onDestroy() {
        super.onDestroy()

        Log.i(TAG, "inside onDestroy")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver)
        stopTimer()
        map?.clear()
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.id_map_fragment) as SupportMapFragment?
        mapFragment?.let {
            supportFragmentManager
                .beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Keeps the icon, label, speed/pace caption and rideType in step; rideType decides pace or
     * speed in both updateUi and the stop handler.
     */
    private fun setActivity(img: Int, name: String) {
        if (name == "Running") {
            txtSpeedPlaceholder.setText(R.string.pace)
        } else {
            txtSpeedPlaceholder.setText(R.string.speed)
        }
        imgActivity.setImageResource(img)
        txtActivity.text = name
        rideType = name
    }
    /**
     * Writes the bitmap as a PNG under a random 15-character name in the app's private files
     * directory and returns its absolute path. PNG is lossless, so the quality of 100 has no
     * effect, and any exception makes it return null.
     */
    private fun saveImageToInternalStorage(image: Bitmap): String? {
        var filePath: String? = null
        try {
            val randomString=convertor.generateUniqueString(15)
            // openFileOutput writes into filesDir, so the File built from filesDir below points at
            // this same file.
            val fileOutputStream: FileOutputStream= openFileOutput("$randomString.png", Context.MODE_PRIVATE)
            image.compress(Bitmap.CompressFormat.PNG,100,fileOutputStream)
            fileOutputStream.close()
            filePath=File(filesDir,"$randomString.png").absolutePath
            Log.i(TAG,"File to be uploaded:- "+filePath)
        }catch (e:Exception){
            Log.e("saveToInternalStorage()", e.message, e)
        }
        return filePath
    }

    override fun onProfileImageUpdated(newImageUrl: String?) {
        // A null address is passed on as an empty string, so bindImage always gets a non-null
        // value and also refreshes the header name.
        bindImage(newImageUrl ?: "")
    }
}
