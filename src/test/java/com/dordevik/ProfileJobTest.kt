/*
 * Robolectric tests of the profile screen, opened from the drawer after a login. They check that
 * its fields show the Backend's member 3, unlock only in edit mode, and save to both the Backend
 * and PrefManager. A Select choice is refused before any request is sent. The photo test inserts
 * images into Robolectric's MediaStore, answers the app's pick intent, and follows the upload into
 * a temporary folder named by the dordevik.s3.dir property. It checks the saved URL, the stored
 * bytes, a refused upload that changes nothing, and removal of the old photo after a later upload.
 */
package com.dordevik

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import backend.Backend
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.activity.MainActivity
import com.google.android.material.navigation.NavigationView
import com.velvedor.dordevik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files

// Issue 10: view and edit the profile, change the photo.
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest : AppTest() {

    /**
     * The seven profile views in display order. The last two are spinners.
     */
    private val fields = listOf(R.id.id_et_profile_name, R.id.id_et_profile_phone, R.id.id_et_profile_email,
        R.id.id_et_profile_city, R.id.id_et_profile_dob, R.id.spinner_gender, R.id.spinner_blood)

    // drawer → Profile, then the Edit menu item
    private fun profile(edit: Boolean = true): MainActivity {
        val main = login()
        drawer(main, R.id.id_nav_profile)
        idle()
        // Edit mode comes from the options menu item, and the screen needs an idle loop to apply
        // it.
        if (edit) shadowOf(main).clickMenuItem(R.id.id_edit).also { idle() }
        return main
    }

    /**
     * Selects the first entry equal to item. first throws NoSuchElementException when the spinner
     * has no such entry.
     */
    private fun spinner(main: MainActivity, id: Int, item: String) =
        main.findViewById<Spinner>(id).run { setSelection((0 until count).first { getItemAtPosition(it) == item }) }

    @Test
    fun editProfile() {
        val main = profile(edit = false)
        // Spinners are read by their selected item and the other views by their text, in the order
        // of fields.
        assertEquals(listOf("Asha Menon", "9811111111", "asha@members.example", "Kochi", "1994-03-12", "Female", "O+"),
            fields.map { main.findViewById<View>(it).let { v -> (v as? Spinner)?.selectedItem ?: (v as TextView).text.toString() } })
        // Before Edit is chosen, every field is disabled.
        assertTrue(fields.none { main.findViewById<View>(it).isEnabled })
        shadowOf(main).clickMenuItem(R.id.id_edit); idle()
        // Edit enables every field except email, which stays read-only.
        assertTrue(fields.filter { it != R.id.id_et_profile_email }.all { main.findViewById<View>(it).isEnabled })

        // Tapping the date field opens a DatePickerDialog. Its month is zero-based, so 1995, 5, 20
        // is saved as 1995-06-20.
        tap(main, R.id.id_et_profile_dob)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1995, 5, 20) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        type(main, R.id.id_et_profile_name, "Asha M")
        type(main, R.id.id_et_profile_phone, "9833333333")
        type(main, R.id.id_et_profile_city, "Ernakulam")
        spinner(main, R.id.spinner_blood, "A+"); idle()
        // Cleared so that the wait below ends on the save's own toast.
        ShadowToast.reset()
        tap(main, R.id.id_btn_edit)
        waitFor("saved") { ShadowToast.shownToastCount() > 0 }
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast())

        // Member 3 is the logged-in member. The save wrote the name, phone, date of birth, city
        // (as address), gender and blood group.
        val user = Backend.state.users.single { it.id == 3 }
        val saved = listOf("Asha M", "9833333333", "1995-06-20", "Ernakulam", "Female", "A+")
        assertEquals(saved, listOf(user.name, user.phone, user.dob, user.address, user.gender, user.blood))
        val prefs = PrefManager(main)
        assertEquals(saved, listOf(prefs.getuserName(), prefs.userMobile, prefs.doB, prefs.address, prefs.gender, prefs.bloodGroup))
        // Saving leaves edit mode and disables the fields again, and the drawer header shows the
        // new name.
        assertTrue(fields.none { main.findViewById<View>(it).isEnabled })
        val header = main.findViewById<NavigationView>(R.id.id_nav_view).getHeaderView(0)
        assertEquals("Asha M", header.findViewById<TextView>(R.id.id_header_txt_view).text.toString())
    }

    @Test
    fun saveWithSelectAsks() {
        val main = profile()
        // Select is the spinner's placeholder entry, and the save check refuses it.
        spinner(main, R.id.spinner_gender, "Select"); idle()
        tap(main, R.id.id_btn_edit)
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast())
        // The pause gives a request time to happen. The Backend's gender is still Female, so
        // nothing was saved.
        Thread.sleep(300); idle()
        assertEquals("Female", Backend.state.users.single { it.id == 3 }.gender)
    }

    @Test
    fun changePhoto() {
        // Each run uploads into its own temporary directory, which the app finds through the
        // system property.
        val s3 = Files.createTempDirectory("s3").toFile()
        System.setProperty("dordevik.s3.dir", s3.path)
        val main = profile()
        // Seven bytes served as the picked image's content and compared with the stored file
        // afterwards.
        val image = byteArrayOf(-1, -40, -1, -32, 1, 2, 3)
        // the gallery's entry (MediaStore row) and its bytes; the member picks it there
        fun pick(name: String, failing: Boolean = false): File? {
            val uri = main.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name); put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg") })!!
            // Robolectric's content resolver serves these bytes when the app opens the new URI.
            shadowOf(main.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(image) }
            tap(main, R.id.id_upload_profile_img)
            val asked = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_PICK, asked.action)
            // The URL saved before this pick, so that a change shows the upload finished.
            val before = PrefManager(main).image
            // a folder in the new object's place: the storage refuses the upload
            if (failing) File(s3, "dordevik/userProfile/3/${uri.lastPathSegment}.jpeg/x").mkdirs()
            ShadowToast.reset()
            shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Intent().setData(uri))
            if (failing) {
                waitFor("failure") { ShadowToast.shownToastCount() > 0 }
                assertEquals("an error occured", ShadowToast.getTextOfLatestToast())
                // A refused upload keeps the saved URL, shows the save button again and hides the
                // progress bar.
                assertEquals(before, PrefManager(main).image)
                assertTrue(main.findViewById<View>(R.id.id_btn_edit).isShown && !main.findViewById<View>(R.id.id_profile_progress).isShown)
                return null
            }
            // Success is seen when PrefManager's image URL changes.
            waitFor("upload") { PrefManager(main).image != before }
            val url = PrefManager(main).image
            assertEquals(url, Backend.state.users.single { it.id == 3 }.profile)
            // The URL is a file URI whose path lies in the temporary storage under userProfile/3.
            // The file is named after the MediaStore row's id.
            return File(Uri.parse(url).path!!).also {
                assertTrue(it.path.startsWith(s3.path) && it.path.endsWith("userProfile/3/${uri.lastPathSegment}.jpeg"))
                assertTrue(it.readBytes().contentEquals(image))
            }
        }
        val first = pick("a.jpg")!!
        // The failed upload must not delete the first photo.
        pick("b.jpg", failing = true)
        assertTrue(first.exists())
        pick("c.jpg")
        // Only the later successful upload removes the previous file. The removal happens
        // asynchronously, so the test waits for it.
        waitFor("the old photo's removal") { !first.exists() }
    }
}
