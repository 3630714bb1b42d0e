/*
 * Robolectric tests of recording an activity on the map screen: choosing a type, starting, feeding
 * GPS fixes through the LocationService the app starts, stopping, then naming and saving or
 * discarding. A saved ride goes through an AwsWorker job in WorkManager. That job uploads a
 * snapshot into a temporary folder, posts the track to the Backend and shows a notification, and
 * the ride then appears in history. Other tests cover a ride with no movement, pace in a German
 * locale, a failed upload that fails the work, a closed screen that ignores broadcasts, and
 * history paging.
 */
package com.dordevik

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.Backend
import com.dordevik.service.LocationService
import com.dordevik.view.activity.MainActivity
import com.dordevik.worker.AwsWorker
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.velvedor.dordevik.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RecordRideJobTest : AppTest() {
    /**
     * Temporary root for uploaded files, passed to the app through dordevik.s3.dir where a test
     * needs it. JUnit deletes it after each test.
     */
    @get:Rule
    val s3 = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by the given seconds and runs everything due, so timers
     * tick without real waiting.
     */
    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun map(main: MainActivity): GoogleMap {
        // getMapAsync delivers the map through a callback that runs while idling. map!! fails if
        // the callback never arrived.
        var map: GoogleMap? = null
        (main.supportFragmentManager.findFragmentById(R.id.id_map_fragment) as SupportMapFragment).getMapAsync { map = it }
        idle()
        return map!!
    }

    /**
     * The name, label, duration, distance and speed-or-pace texts, in that order.
     */
    private fun screen(main: MainActivity) = listOf(R.id.id_txt_activity_name, R.id.id_speed, R.id.id_txt_duration,
        R.id.id_distance, R.id.id_txt_speed).map { main.findViewById<TextView>(it).text.toString() }

    private fun choose(main: MainActivity, id: Int) {
        tap(main, R.id.id_activity_img)
        // The type picker is a popup window, and the chosen button is clicked inside the latest
        // popup.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
    }

    /**
     * Robolectric records which drawable resource the image was created from.
     */
    private fun image(main: MainActivity) = shadowOf(main.findViewById<ImageView>(R.id.id_activity_img).drawable).createdFromResId

    // Start, the service the host starts, then a fix every 20 s, 0.002° (222 m) further north each time
    private fun ride(main: MainActivity, fixes: Int) {
        tap(main, R.id.id_btn_start)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Robolectric does not run started services. The test therefore builds the service the
        // Start tap requested, from its intent, and sends it a start command.
        Robolectric.buildService(LocationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val locationManager = app.getSystemService(LocationManager::class.java)
        repeat(fixes) {
            pass(20)
            // The simulated fix goes to the listeners registered with the LocationManager,
            // including the service.
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 9.93 + it * 0.002
                longitude = 76.26
                // 5 m/s, which the service broadcasts as 18.0 km/h.
                speed = 5f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            idle()
        }
        // A second tap on the same button stops the recording.
        tap(main, R.id.id_btn_start)
    }

    private fun answer(button: Int): AlertDialog {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
        // Returns the dialog shown after the answer, for example the naming dialog that follows
        // confirming the save.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun history(main: MainActivity): RecyclerView {
        drawer(main, R.id.id_nav_history)
        idle()
        val list = main.findViewById<RecyclerView>(R.id.id_history_recycler_view)
        // The adapter is set only after the history request answers.
        waitFor("history") { list.adapter != null }
        // A short pass lets the RecyclerView lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list
    }

    @Test
    fun recordsCycleRideSavesItAndShowsItInHistory() {
        System.setProperty("dordevik.s3.dir", s3.root.path)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A fix set before login gives the map a current location at 10.0, 76.3.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 10.0
            longitude = 76.3
        })
        val main = login()
        val map = map(main)
        val here = LatLng(10.0, 76.3)
        // The map shows a single marker at the current location and centres on it.
        assertEquals(listOf("Current Location" to here), map.markers.map { it.title to it.position })
        assertEquals(here, map.cameraPosition.target)
        val header = main.findViewById<NavigationView>(R.id.id_nav_view).getHeaderView(0)
        assertEquals("Asha Menon", header.findViewById<TextView>(R.id.id_header_txt_view).text.toString())
        choose(main, R.id.id_btn_cycling)
        assertEquals(R.drawable.baseline_bicycle_24, image(main))

        ride(main, 3)
        // Three fixes 20 s apart: the clock reads 00:01:01, two gaps of about 222 m make 0.4 km,
        // and the last fix's 5 m/s shows 18.0 km/h.
        assertEquals(listOf("Cycling", "Speed", "00:01:01", "0.4 km", "18.0 km/h"), screen(main))
        // One polyline joins the three fixes.
        assertEquals(listOf(9.93, 9.932, 9.934), map.polylines.single().points.map { it.latitude })
        val name = answer(AlertDialog.BUTTON_POSITIVE)
        // Searches the dialog's views depth first for the first EditText.
        fun field(v: View): EditText? = v as? EditText
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
        field(name.window!!.decorView)!!.setText("Morning spin")
        answer(AlertDialog.BUTTON_POSITIVE)
        pass(2)

        waitFor("the track on the backend") { Backend.state.tracks.isNotEmpty() }
        val track = Backend.state.tracks.single()
        // The saved speed is the average speed, not the last fix's 18.0: 0.4 km in 61 s is 0.4 /
        // (61 / 3600), about 23.6 km/h.
        assertEquals(listOf("3", "Morning spin", "00:01:01", "23.6", "0.4", "Cycling"),
            listOf(track.user_id, track.track_name, track.time, track.speed, track.distance, track.activity_type).map { "$it" })
        val file = track.image.substringAfterLast('/')
        // The snapshot is stored under trackSnapshot/3, and the track keeps a file URI to it. Its
        // bytes equal the copy in the app's files directory.
        assertEquals("file://" + File(s3.root, "dordevik/trackSnapshot/3/$file").path, track.image)
        assertTrue(File(s3.root, "dordevik/trackSnapshot/3/$file").readBytes().contentEquals(File(main.filesDir, file).readBytes()))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the notification") {
            notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TEXT) == "Your recent ride has been successfully saved." }
        }
        // No log line may contain the member's token.
        assertTrue(ShadowLog.getLogs().none { "member-token-3" in it.msg })
        // back at the device's last location, which is now the ride's last fix (the route's bounds are centred at 9.932)
        assertEquals(LatLng(9.934, 76.26), map.cameraPosition.target)

        val list = history(main)
        // The history row shows the name, a summary, the distance and the average speed of a
        // cycling ride.
        assertEquals(listOf("Morning spin", "0.4km in 1 minutes!", "0.4 km", "23.6 km/h", "Share"), texts(list))
        // The track image loads asynchronously, so the test waits for a drawable.
        waitFor("the track's image") {
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.id_history_track).drawable != null
        }
    }

    @Test
    fun notMovedDiscardAndRunningPace() {
        // Under the German locale the expected texts still use dots, so the screen must not format
        // decimals with a comma.
        Locale.setDefault(Locale.GERMANY) // a member whose numbers have a decimal comma
        val main = login()
        val map = map(main)
        tap(main, R.id.id_btn_start)
        pass(5)
        // Stopping after 5 s without any fix is refused, and the display resets.
        tap(main, R.id.id_btn_start)
        assertEquals("You have not moved, so no changes can be saved.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Walking", "Speed", "00:00:00", "0.0 km", "0.0 km/h"), screen(main))

        choose(main, R.id.id_btn_run)
        assertEquals(R.drawable.baseline_runing_24, image(main))
        ride(main, 3)
        // Running shows pace instead of speed: 61 s over about 445 m is about 137 s per km, shown
        // as 2:17.
        assertEquals(listOf("Running", "Pace", "00:01:01", "0.4 km", "2:17 /km"), screen(main))
        // The negative answer discards the ride. The display resets and the polyline is removed.
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf("Running", "Pace", "00:00:00", "0.0 km", "0.0 km/h"), screen(main))
        assertTrue(map.polylines.isEmpty())
        choose(main, R.id.id_btn_walk)
        assertEquals(listOf("Walking", "Speed"), screen(main).take(2))
        assertEquals(R.drawable.baseline_walking_24, image(main))
        // Nothing from either attempt reached the Backend.
        assertTrue(Backend.state.tracks.isEmpty())
    }

    @Test
    fun failedUploadFailsTheSave() {
        System.setProperty("dordevik.s3.dir", s3.root.path)
        // The parent folder exists, so only the member's own folder path is blocked.
        File(s3.root, "dordevik/trackSnapshot").mkdirs()
        File(s3.root, "dordevik/trackSnapshot/3").writeText("") // a file in the member's folder's place: the upload fails
        val works = { WorkManager.getInstance(app).getWorkInfosByTag(AwsWorker::class.java.name).get() }
        // Ids of AwsWorker jobs that existed before this test, so the new job can be picked out.
        val earlier = works().map { it.id }
        val main = login()
        ride(main, 3)
        answer(AlertDialog.BUTTON_POSITIVE)
        answer(AlertDialog.BUTTON_POSITIVE)
        pass(2)
        // The new job is the one with the AwsWorker tag whose id was not seen before.
        val work = { works().single { it.id !in earlier }.state }
        waitFor("the save's end") { work().isFinished }
        // The failed upload fails the worker, and no track is posted.
        assertEquals(WorkInfo.State.FAILED, work())
        assertTrue(Backend.state.tracks.isEmpty())
    }

    @Test
    fun closedMapScreenStopsListening() {
        login()
        // A separate MainActivity is built and then taken through pause, stop and destroy.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.pause().stop().destroy()
        // A coordinates broadcast sent after destruction must not reach the activity.
        // liveLocations stays null, which shows its receiver was unregistered.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ACTION_SEND_COORDINATES")
            .putExtra("LAT", "9.93").putExtra("LON", "76.26").putExtra("speed", "18.0"))
        idle()
        assertNull(screen.get().liveLocations.value)
    }

    @Test
    fun historyShowsPaceAndLoadsTheNextPageOnScroll() {
        // 12 runs saved the way the app saves them
        val api = System.getProperty("dordevik.api.url")
        for (i in 1..12) {
            // Each form carries the fields the app sends for a saved ride and is posted directly
            // with the member's bearer token.
            val form = FormBody.Builder().add("track_name", "run $i").add("user_id", "3").add("time", "00:25:00")
                .add("speed", "5:00").add("image", "").add("distance", "5.0").add("activity_type", "Running").build()
            OkHttpClient().newCall(Request.Builder().url(api + "history").header("Authorization", "Bearer member-token-3")
                .post(form).build()).execute().close()
        }
        val list = history(login())
        // The first page holds ten rows.
        assertEquals(10, list.adapter!!.itemCount)
        // Track names come back capitalised, and a run's speed field is shown as a pace per km.
        assertEquals(listOf("Run 12", "5.0km in 25 minutes!", "5.0 km", "5:00 /km"), texts(list).take(4))
        // Scrolling to the end requests the next page, which adds the remaining two runs.
        list.scrollBy(0, 10_000)
        waitFor("the next page") { list.adapter!!.itemCount == 12 }
    }
}
