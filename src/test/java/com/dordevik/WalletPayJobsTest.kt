/*
 * Checks the wallet, the member's own QR code and scan-to-pay under Robolectric against the
 * backend, reading balances and transfers straight from Backend.state. get calls the backend's
 * HTTP endpoints directly, both to set up transfers and to fetch QR images. printed turns such an
 * image into a dark-pixel test; scan paints that test into a camera preview frame and feeds it to
 * the preview callback, and pay then types an amount and waits for the app's answer. prompt
 * answers the next activity the app started, so each test must answer permission requests in the
 * order the app makes them.
 */
package com.dordevik

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.View
import android.widget.ImageView
import backend.Backend
import com.dordevik.data.network.Repository.TasksRepository
import com.dordevik.data.network.vm.TasksVM
import com.dordevik.view.activity.MainActivity
import com.dordevik.view.fragment.CameraUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.velvedor.dordevik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class WalletPayJobsTest : AppTest() {

    /**
     * The wallet counts as loaded once its progress bar is hidden. The returned texts start with
     * the balance and the Pay label, followed by the texts of each transfer row.
     */
    private fun wallet(main: MainActivity): List<String> {
        drawer(main, R.id.id_nav_wallet)
        idle()
        waitFor("wallet") { !main.findViewById<View>(R.id.id_wallet_prog_bar).isShown }
        return screen(main)
    }

    private fun screen(main: MainActivity) = texts(main.findViewById(R.id.id_fragment_container))

    private fun get(url: String, token: String? = null) = (URL(url).openConnection() as HttpURLConnection).run {
        token?.let { setRequestProperty("Authorization", "Bearer $it") }
        // HttpURLConnection throws when inputStream is read after an error code, so any code other
        // than 200 reads errorStream instead and returns the error body.
        if (responseCode == 200) inputStream.readBytes() else errorStream.readBytes()
    }

    // a member's QR code as printed by the backend: (x, y) -> dark
    private fun printed(file: String): (Int, Int) -> Boolean {
        val image = ImageIO.read(get(System.getProperty("dordevik.qr.url") + file).inputStream())
        // A pixel is dark when its low (blue) byte is under 128. Points outside the image count as
        // light, which gives the scanned frame a white border around the code.
        return { x, y -> x in 0 until image.width && y in 0 until image.height && image.getRGB(x, y) and 0xff < 128 }
    }

    // the member's answer to a permission prompt: these allowed, the others not
    private fun prompt(main: MainActivity, vararg allowed: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*allowed)
        // The result goes to the next started activity, which must be the permission request. A
        // zeroed IntArray marks every named permission as PERMISSION_GRANTED (0); with none named,
        // the request is answered with nothing granted.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, allowed).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(allowed.size)))
    }

    // the camera held over the code: an NV21 frame of the preview size, handed to the preview callback
    private fun scan(main: MainActivity, dark: (Int, Int) -> Boolean): Camera {
        main.findViewById<View>(R.id.id_wallet_pay).performClick()
        idle()
        // Because scan prompts only when the camera is not yet granted, payRefusals can grant it
        // up front and skip the prompt.
        if (main.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) prompt(main, Manifest.permission.CAMERA)
        val camera = CameraUtils.getCameraInstance()!!
        assertTrue(shadowOf(camera).isPreviewing)
        val size = camera.parameters.previewSize
        // NV21 is a full-size luma plane followed by interleaved chroma of half that size, so it
        // takes w*h*3/2 bytes. A 640×480 preview gives 307200 + 153600 = 460800. Filling with 128
        // leaves the chroma neutral.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        for (y in 0 until size.height) for (x in 0 until size.width)
            // Only the luma plane is painted. The code is shifted 20 pixels right and down; points
            // left of or above it pass negative coordinates to dark, which gives false, so the
            // code has a light margin.
            frame[y * size.width + x] = if (dark(x - 20, y - 20)) 0 else 255.toByte()
        shadowOf(camera).invokePreviewCallback(frame)
        idle()
        return camera
    }

    private fun pay(main: MainActivity, amount: String): String {
        val before = ShadowToast.shownToastCount()
        type(main, R.id.id_et_toPay, amount)
        tap(main, R.id.id_pay_btn)
        // The wait ends on a new toast (a refusal) or when the success layout appears. On success
        // the returned text can be an older toast or empty, and callers use it only after
        // refusals.
        waitFor("answer") { ShadowToast.shownToastCount() > before || main.findViewById<View>(R.id.id_last_layout).isShown }
        return ShadowToast.getTextOfLatestToast() ?: ""
    }

    @Test
    fun walletShowsBalanceAndTransfers() {
        val main = login()
        assertEquals(listOf("500.0 coins", "Pay"), wallet(main))
        assertTrue(main.findViewById<View>(R.id.id_wallet_no_data).isShown)
        // Members 3 and 4 send each other points through the API. The logged-in member 3 pays 30
        // and receives 10, so the balance becomes 500 - 30 + 10 = 480.
        val api = System.getProperty("dordevik.api.url")
        get("${api}transfer_point?user_id=3&email=ravi@members.example&point=30&date=2025-06-01%2010:00:00", "member-token-3")
        get("${api}transfer_point?user_id=4&email=asha@members.example&point=10&date=2025-06-02%2011:00:00", "member-token-4")
        // Each row shows the other member's name, the date sent, the amount, and Sent or Received,
        // with the newer transfer first.
        assertEquals(listOf("480.0 coins", "Pay", "Ravi Nair", "2025-06-02 11:00:00", "10.0 coins", "Received",
            "Ravi Nair", "2025-06-01 10:00:00", "30.0 coins", "Sent"), wallet(main))
    }

    @Test
    fun myQrShowsTheMembersCode() {
        val main = login()
        drawer(main, R.id.id_nav_qr)
        waitFor("QR image") { main.findViewById<ImageView?>(R.id.id_qr_img)?.drawable != null }
        assertEquals(listOf("A", "Asha Menon", "A"), texts(main.findViewById(R.id.id_fragment_container)))
        // The image URL is read back from the app's last log line under the QrFragment tag, with
        // its "qr code " prefix removed.
        val url = ShadowLog.getLogsForTag("QrFragment").last().msg.removePrefix("qr code ")
        val image = ImageIO.read(get(url).inputStream())
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        // Decoding the fetched PNG with ZXing must give the logged-in member's email.
        assertEquals("asha@members.example",
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))).text)
    }

    @Test
    fun scanAndPayAnotherMember() {
        val main = login()
        prompt(main) // the map screen's first asks: the camera stays off until the scan screen asks for it
        wallet(main)
        // 4.png is the code the backend prints for member 4, so the scan should show that member's
        // initial and email.
        scan(main, printed("4.png"))
        assertEquals(listOf("R", "ravi@members.example", "Amount", "Pay"), screen(main))
        pay(main, "25")
        val done = screen(main)
        assertEquals(listOf("25.0 coins", "ravi@members.example"), done.take(2))
        // The date must match a three-letter month, a two-digit day, a comma with no space, a
        // four-digit year and a 24-hour time.
        assertTrue(done[2].matches(Regex("[A-Z][a-z]{2} \\d\\d,\\d{4} \\d\\d:\\d\\d")))
        // Members 3 and 4 start at 500 and 50, so a payment of 25 leaves 475 and 75.
        assertEquals(listOf(475.0, 75.0), Backend.state.users.filter { it.id > 2 }.map { it.point })
        tap(main, R.id.id_done_btn)
        idle()
        waitFor("wallet") { !main.findViewById<View>(R.id.id_wallet_prog_bar).isShown }
        // single() also asserts that the payment made exactly one transfer. Its stored time is
        // what both wallets must show.
        val time = Backend.state.transfers.single().created_at
        assertEquals(listOf("475.0 coins", "Pay", "Ravi Nair", time, "25.0 coins", "Sent"), screen(main))
        // Logging in as the payee must show the same transfer, marked Received.
        assertEquals(listOf("75.0 coins", "Pay", "Asha Menon", time, "25.0 coins", "Received"),
            wallet(login("ravi@members.example", "ravi1234")))
    }

    @Test
    fun payRefusals() {
        // With the camera granted first, scan finds it granted and never calls prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = login("ravi@members.example", "ravi1234")
        wallet(main)
        val camera = scan(main, printed("3.png"))
        assertEquals("Payment must be atleast ₹1", pay(main, ""))
        assertEquals("Payment must be atleast ₹1", pay(main, "."))
        assertEquals("Payment must be atleast ₹1", pay(main, "0"))
        // Empty, "." and "0" all give the same minimum-amount toast, and none of them stores a
        // transfer.
        assertTrue(Backend.state.transfers.isEmpty())
        assertEquals("NOT ENOUGH POINTS: YOUR BALANCE IS 50.0.", pay(main, "80"))
        // 80 is more than this member's balance of 50. The refusal appears in capitals, and the
        // scan details stay open.
        assertTrue(main.findViewById<View>(R.id.id_scan_detail).isShown)
        main.onBackPressed()
        idle()
        // Going back must release the camera that the scan opened.
        assertTrue(shadowOf(camera).isReleased)
        val unknown = QRCodeWriter().encode("nobody@members.example", BarcodeFormat.QR_CODE, 300, 300)
        // This is a code for an email no member has, drawn directly by ZXing at 300×300 so that
        // scan paints it the same way as a printed one.
        scan(main) { x, y -> x in 0 until 300 && y in 0 until 300 && unknown[x, y] }
        assertEquals("NO MEMBER IS REGISTERED WITH THE EMAIL NOBODY@MEMBERS.EXAMPLE.", pay(main, "5"))
        assertTrue(main.findViewById<View>(R.id.id_scan_detail).isShown)
        // Neither refusal changed either balance.
        assertEquals(listOf(500.0, 50.0), Backend.state.users.filter { it.id > 2 }.map { it.point })
    }

    @Test
    fun failedTransferIsAnswered() {
        // The view model is built by hand with a non-numeric points value, so the transfer request
        // cannot succeed.
        val vm = TasksVM().apply { repo = TasksRepository(); token = "member-token-3"; userId = 3; email = "ravi@members.example"; points = "ten" }
        val answer = vm.transferPoint()
        waitFor("answer") { answer.value != null }
        // The failure must still arrive as an answer with status Error, not leave the value unset.
        assertEquals("Error", answer.value!!.status)
    }
}
