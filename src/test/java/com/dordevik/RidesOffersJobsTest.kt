/*
 * Drives the rides, offers and vendor screens of a logged-in MainActivity under Robolectric and
 * checks what they show against the backend's data in Backend.state. open goes through the drawer
 * and shown waits until a list fills or hides; rows then reads the text of each laid-out row.
 * detail reopens the rides list before tapping a row, so every detail view is loaded afresh. Some
 * tests change Backend.state directly between two openings of a screen to reach the empty-data
 * views.
 */
package com.dordevik

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.dordevik.util.FragmentUtil
import com.dordevik.view.activity.MainActivity
import com.dordevik.view.fragment.VendorFragment
import com.velvedor.dordevik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RidesOffersJobsTest : AppTest() {

    private fun open(main: MainActivity, item: Int, list: Int): RecyclerView {
        drawer(main, item)
        return shown(main, list)
    }

    /**
     * The predicate holds once the list has attached rows or is hidden, so a screen that gets no
     * data and hides its list still lets the wait end. A list not yet in the layout makes the
     * check false rather than throwing.
     */
    private fun shown(main: MainActivity, list: Int): RecyclerView {
        idle()
        waitFor("list") { main.findViewById<RecyclerView>(list)?.let { it.childCount > 0 || !it.isShown } == true }
        return main.findViewById(list)
    }

    /**
     * Reads only the children RecyclerView has laid out, which can be fewer than the adapter's
     * items, so the tests check the adapter's item count separately.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    private fun detail(main: MainActivity, row: Int) {
        // Going through the drawer rebuilds the list from the backend each time, which is how the
        // second detail in ridesListDetailAndJoin sees the ride as joined.
        open(main, R.id.id_nav_rides, R.id.id_ride_recycler_view).getChildAt(row).performClick()
        idle()
    }

    @Test
    fun ridesListDetailAndJoin() {
        val main = login()
        val rides = open(main, R.id.id_nav_rides, R.id.id_ride_recycler_view)
        assertEquals(listOf("Coastal Sunrise Ride", "40 km", "Fort Kochi Beach → Cherai Beach", "01 Mar 2025 - 01 Mar 2025"), rows(rides)[0])
        assertEquals(3, rides.adapter!!.itemCount)
        rides.getChildAt(0).performClick()
        idle()
        assertEquals("Coastal Sunrise Ride", main.supportActionBar!!.title)
        assertTrue(texts(main.findViewById(R.id.id_fragment_container)).containsAll(
            listOf("01 Mar 2025 - 01 Mar 2025", "Easy flat ride along the coast. Helmets required.")))
        val join = main.findViewById<View>(R.id.id_btn_participate)
        join.performClick()
        waitFor("toast") { ShadowToast.shownToastCount() > 0 }
        assertEquals("You have joined Coastal Sunrise Ride.", ShadowToast.getTextOfLatestToast())
        // Counting in Backend.state shows that the join reached the backend exactly once for
        // member 3 and ride 1, not just that a toast appeared.
        assertEquals(1, Backend.state.joins.count { it.user_id == 3 && it.ride_id == 1 })
        assertFalse(join.isEnabled)
        // The join also opens a dialog, and its join text starts an ACTION_VIEW intent for the
        // ride's group chat link.
        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        popup.findViewById<View>(R.id.id_txt_join)!!.performClick()
        val whatsapp = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsapp.action)
        assertEquals("https://chat.whatsapp.com/abc", whatsapp.dataString)
        // joined: status 2, no Participate button
        detail(main, 0)
        assertFalse(main.findViewById<View>(R.id.id_btn_participate).isShown)
    }

    @Test
    fun joiningTwice() {
        val main = login()
        detail(main, 1)
        val join = main.findViewById<View>(R.id.id_btn_participate)
        join.performClick()
        join.performClick() // a double tap: the second request joins again
        waitFor("answers") { ShadowToast.shownToastCount() == 2 }
        assertTrue(ShadowToast.showedToast("You have joined Tea Hills Climb."))
        assertTrue(ShadowToast.showedToast("You have already joined this ride."))
        // One stored join after two taps shows the backend turned the second request away. This
        // holds only if the state starts this test with no joins.
        assertEquals(1, Backend.state.joins.size)
    }

    @Test
    fun offersPageOnScrollOrNoData() {
        val main = login()
        val offers = open(main, R.id.id_nav_offer, R.id.id_offer_recycler_view)
        assertEquals(listOf("10% off servicing", "01 Mar 2025 - 31 Mar 2025", "Velvedor Cycles"), rows(offers)[0])
        // The first page holds ten offers, and scrolling to its end asks for the next page.
        assertEquals(10, offers.adapter!!.itemCount)
        offers.scrollBy(0, 10_000) // the member swipes down the list
        waitFor("next page") { offers.adapter!!.itemCount > 10 }
        offers.scrollBy(0, 10_000)
        idle()
        assertEquals(listOf("Winter tune-up", "01 Nov 2025 - 31 Dec 2025", "Velvedor Cycles"), rows(offers).last())
        // Eleven items after a second scroll means the next page brought one offer and scrolling
        // past it fetched no more.
        assertEquals(11, offers.adapter!!.itemCount)
        Backend.state.offers.clear() // the backend's data, as its operator would change it
        // With no offers there are no rows to lay out, so the wait inside shown can end only
        // because the list is hidden.
        val none = open(main, R.id.id_nav_offer, R.id.id_offer_recycler_view)
        assertTrue(main.findViewById<View>(R.id.id_no_offer).isShown)
        assertFalse(none.isShown)
    }

    @Test
    fun vendorsOrNoData() {
        val main = login()
        // The vendor screen is opened by replacing the fragment directly, not through the drawer.
        FragmentUtil().replaceFragment(main, VendorFragment(), null, "Vendor")
        val vendors = shown(main, R.id.id_vendor_recycler_view)
        assertEquals(listOf(listOf("Velvedor Cycles", "9800000001", "12 Harbour Road, Kochi"),
            listOf("Trailhead Sports", "9800000002", "4 Hill View Lane, Munnar")), rows(vendors))
        // Removing every user with role 2 must leave the vendor list empty, so the screen has to
        // fall back to its no-vendor view.
        Backend.state.users.removeIf { it.role == 2 }
        FragmentUtil().replaceFragment(main, VendorFragment(), null, "Vendor")
        shown(main, R.id.id_vendor_recycler_view)
        assertTrue(main.findViewById<View>(R.id.id_no_vendor).isShown)
    }
}
