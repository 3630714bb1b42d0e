/*
 * Scans a QR code from the camera preview, treats its text as a receiver email, then lets the user
 * enter an amount and submit a point transfer. The screen moves through four views: the camera
 * surface, a payment form, a processing screen and a receipt. Camera frames go from the preview
 * callback into processFrame, which posts any decoded text through a main-looper Handler to
 * afterScan to fill the form. The pay button checks the amount and calls payment, which fills a
 * TasksVM with the stored user id and token, the scanned email, the amount and a timestamp, then
 * observes transferPoint. The preview starts only after camera permission is known to be granted,
 * and it is stopped in onPause.
 */
package com.dordevik.view.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.velvedor.dordevik.R
import com.dordevik.data.network.Repository.TasksRepository
import com.dordevik.data.network.vm.TasksVM
import com.dordevik.util.storage.DateUtil
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.activity.MainActivity
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ScanFragment() : Fragment(), SurfaceHolder.Callback, View.OnClickListener {

    private lateinit var surfaceView: SurfaceView
    private lateinit var surfaceHolder: SurfaceHolder
    private lateinit var progressIndicator: CircularProgressIndicator
    /**
     * Set either in onViewCreated, when the permission is already held, or in
     * onRequestPermissionsResult. surfaceCreated and onResume start the preview only when it is
     * true.
     */
    private var cameraPermissionGranted = false
    internal lateinit var paymentView: RelativeLayout
    private lateinit var txtInitial: TextView
    private lateinit var txtReceiver: TextView
    private lateinit var txtEmail: TextView
    private lateinit var toPay: EditText
    private lateinit var dateUtil: DateUtil
    private lateinit var btnPay: Button
    private lateinit var btnDone: Button
    private var user_id: Int = 0
    private var offer_id = 0
    private lateinit var prefManager: PrefManager
    /**
     * Bound to the main looper, so the afterScan calls that processFrame posts through it touch
     * views on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var token = ""
    /**
     * Formatted as yyyy-MM-dd HH:mm:ss when pay is tapped and sent with the transfer. This is
     * separate from the time shown on the receipt.
     */
    private var time = ""
    internal var amount = 0.0
    /**
     * Holds the last decoded QR text. afterScan keeps the previous value only when it is passed
     * null.
     */
    internal var emailId = ""
    private var type = ""
    internal lateinit var paidAmount: TextView
    internal lateinit var paidEmail: TextView
    internal lateinit var paidTime: TextView
    internal lateinit var lastView: RelativeLayout
    internal lateinit var redirectView: ConstraintLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        // Needed so that onOptionsItemSelected receives the toolbar's home item.
        super.setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).actionBarDrawerToggle.setDrawerIndicatorEnabled(false)
        (activity as AppCompatActivity).supportActionBar!!.show()
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowHomeEnabled(true)
        surfaceView = view.findViewById(R.id.surface_view)
        surfaceHolder = surfaceView.holder
        // Registering here lets surfaceCreated start the preview once the surface exists.
        surfaceHolder.addCallback(this)
        // If the permission is already granted, only the flag is set and the preview starts from
        // surfaceCreated or onResume. Otherwise the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            cameraPermissionGranted = true
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_REQUEST_CODE
            )
        }
        paymentView = view.findViewById(R.id.id_scan_detail)
        txtInitial = view.findViewById(R.id.id_circle_text_view)
        txtReceiver = view.findViewById(R.id.id_reciever_name)
        txtEmail = view.findViewById(R.id.id_reciever_email)
        toPay = view.findViewById(R.id.id_et_toPay)
        dateUtil = DateUtil()
        redirectView = view.findViewById(R.id.id_payment_processing)
        progressIndicator = view.findViewById(R.id.id_proc_bar)
        lastView = view.findViewById(R.id.id_last_layout)
        paidAmount = view.findViewById(R.id.id_paid_amt)
        paidEmail = view.findViewById(R.id.id_paid_email)
        paidTime = view.findViewById(R.id.id_paid_time)
        btnPay = view.findViewById(R.id.id_pay_btn)
        btnDone = view.findViewById(R.id.id_done_btn)
        btnPay.setOnClickListener(this)
        btnDone.setOnClickListener(this)
        prefManager = PrefManager(context!!)
        user_id = prefManager.userId
        // A null stored token becomes an empty string before it is passed to TasksVM.
        token = prefManager.getToken() ?: ""
        requireActivity()
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to pick out this camera request.
         */
        private const val CAMERA_REQUEST_CODE = 101
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull handles an empty grantResults array, as after a cancelled dialog, which then
        // counts as denied and leaves the preview off.
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            cameraPermissionGranted = true
            startCameraPreview()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (cameraPermissionGranted) {
            startCameraPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun onResume() {
        super.onResume()
        if (cameraPermissionGranted) {
            startCameraPreview()
        }
    }

    override fun onPause() {
        // Runs before super.onPause so the frame callback is cleared and the preview stopped while
        // the fragment still holds its views.
        stopCameraPreview()
        super.onPause()
    }

    /**
     * Gets a camera from CameraUtils, rotates the preview 90 degrees for portrait, draws into
     * surfaceHolder and sends each frame to processFrame. The safe calls make a null camera a
     * no-op, and any exception is only logged.
     */
    private fun startCameraPreview() {
        try {
            val camera = CameraUtils.getCameraInstance()
            camera?.setDisplayOrientation(90) // Set the camera display orientation to 90 degrees
            camera?.setPreviewDisplay(surfaceHolder)
            camera?.startPreview()
            camera?.setPreviewCallback { data, camera ->
                // Handle image data at this point
                processFrame(data, camera)
            }
        } catch (e: Exception) {
            Log.i("QRScanner", "Error starting camera preview: ${e.message}")
        }
    }

    /**
     * The callback is cleared first, so no further frames reach processFrame before the preview is
     * stopped and releaseCamera is called.
     */
    private fun stopCameraPreview() {
        val camera = CameraUtils.getCameraInstance()
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        CameraUtils.releaseCamera()
    }

    /**
     * Wraps the whole frame as a luminance source: offset 0,0, full preview width and height, not
     * mirrored. With the default NV21 format, the first width*height bytes are the Y plane this
     * class reads, for example 307200 bytes for a 640x480 frame.
     */
    private fun processFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        val reader = QRCodeReader()
        val source = PlanarYUVLuminanceSource(
            data,
            size.width,
            size.height, 0, 0, size.width,
            size.height,
            false
        )
        // HybridBinarizer thresholds the frame into black and white for QRCodeReader. A frame with
        // no readable code makes decode throw, which lands in the catch below.
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        try {
            val result = reader.decode(bitmap)
            if (result != null) {
                // Posted to the main thread because afterScan changes views. Empty decoded text is
                // ignored.
                handler.post {
                    val email = result.text
                    if (email.isNotEmpty()) {
                        afterScan(email)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("QRScanner", "Error decoding barcode: ${e.message}")
        }
    }

    private fun afterScan(email: String?) {
        emailId = email ?: emailId
        txtInitial.text = emailId.first().toString().uppercase()
        txtEmail.text = emailId
        surfaceView.visibility = View.GONE
        paymentView.visibility = View.VISIBLE
    }

    /**
     * Empty input and a value that is not above zero show the same toast. Unparseable text such as
     * "abc" becomes 0.0 and is rejected, while any positive value such as 0.5 passes.
     */
    override fun onClick(view: View?) {
        if (view == btnPay) {
            if (toPay.text.length > 0) {
                if ((toPay.text.toString().toDoubleOrNull() ?: 0.0) > 0) {
                    time = dateUtil.convertDateTimeFormat(
                        System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm:ss"
                    )
                    payment()
                } else {
                    Toast.makeText(
                        context,
                        "Payment must be atleast ₹1",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                Toast.makeText(
                    context,
                    "Payment must be atleast ₹1",
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (view == btnDone) {
            // Done returns to the previous screen by popping the back stack.
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    private fun payment() {
        paymentView.visibility = View.GONE
        surfaceView.visibility = View.GONE
        redirectView.visibility = View.VISIBLE
        amount = toPay.text.toString().toDouble()
        val repo = TasksRepository()
        val tasksVM = TasksVM()
        tasksVM.repo = repo
        tasksVM.token = token
        tasksVM.userId = user_id
        tasksVM.email = emailId
        tasksVM.points = amount.toString()
        tasksVM.time = time
        // Exceptions thrown inside the launched coroutine go to logException instead of crashing
        // the app.
        val handler = CoroutineExceptionHandler { _, exception ->
            logException(exception)
        }
        lifecycleScope.launch(handler) {
            // Observing with viewLifecycleOwner stops updates when the view is destroyed. A null
            // result is ignored and leaves the processing screen visible.
            tasksVM.transferPoint().observe(viewLifecycleOwner) { participation ->
                if (participation != null) {
                    // The status is compared case-insensitively. On success the receipt shows the
                    // Double amount, so 50 appears as "50.0 coins", along with the current time in
                    // MMM dd,yyyy HH:mm form.
                    val success = participation.status.equals("SUCCESS", ignoreCase = true)
                    if (success) {
                        redirectView.visibility = View.GONE
                        lastView.visibility = View.VISIBLE
                        paidAmount.text = "$amount coins"
                        paidEmail.text = emailId
                        val currentTimeMillis = System.currentTimeMillis()
                        val simpleDateFormat = SimpleDateFormat("MMM dd,yyyy HH:mm")
                        val date = Date(currentTimeMillis)
                        paidTime.text = simpleDateFormat.format(date)
                    } else {
                        // On failure the server message is upper-cased with Locale.ROOT and the
                        // form returns, so the user can retry with the same scanned email.
                        Toast.makeText(
                            requireContext(),
                            participation.message.uppercase(Locale.ROOT),
                            Toast.LENGTH_LONG
                        ).show()
                        redirectView.visibility = View.GONE
                        paymentView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Only prints the stack trace.
     */
    internal fun logException(ex: Throwable) {
        ex.printStackTrace()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home pops the back stack but still returns the superclass result, so the event is not
        // marked as consumed here.
        if (item.itemId == android.R.id.home) {
            requireActivity().supportFragmentManager.popBackStack()
        }
        return super.onOptionsItemSelected(item)
    }

}
