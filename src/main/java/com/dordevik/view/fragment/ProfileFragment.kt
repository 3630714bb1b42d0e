/*
 * Shows the signed-in user's profile from PrefManager, lets the user unlock the fields through the
 * options menu, and saves edits through UserVM. onViewCreated binds the views and loads the stored
 * photo, onStart fills the fields and spinners from preferences, and the save button calls
 * editProfile(true), which writes the values back to preferences on SUCCESS and locks the form
 * again. Picking a photo copies it to a temp file, uploads it to an S3 bucket with
 * TransferUtility, removes the previous object, and then calls editProfile(false). The fields url,
 * selectedGender, selectedBloodGroup, file, filePath and s3Client carry state between these steps,
 * and the lateinit views must be bound in onViewCreated before onStart touches them.
 */
package com.dordevik.view.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velvedor.dordevik.R
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.data.network.vm.UserVM
import com.dordevik.util.FragmentUtil
import com.dordevik.util.storage.DordeVik
import com.dordevik.util.storage.PrefManager
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Acts as the click listener for the photo, save button, date field and gender field, which are
 * all registered in onStart, so onClick dispatches by comparing the clicked view.
 */
class ProfileFragment : Fragment(),View.OnClickListener {
    private val TAG="ProfileFragment"
    private lateinit var etName:TextInputEditText
    private lateinit var etPhone:TextInputEditText
    private lateinit var etAddress:TextInputEditText
    private lateinit var etEmail:TextInputEditText
    private lateinit var etDob:TextInputEditText
    private lateinit var etGender:TextInputEditText
    private lateinit var etBloodGroup:TextInputEditText

    internal lateinit var btnEdit:AppCompatButton
    private lateinit var imgProfile:ImageView
    internal lateinit var progressIndicator:CircularProgressIndicator
    private var dordeVik= DordeVik()
    private lateinit var mWorkManager: WorkManager
    internal lateinit var prefManager:PrefManager
    /**
     * Read once in onViewCreated and used to build the S3 object keys for both upload and
     * deletion.
     */
    private var userId=0
    private var utility: FragmentUtil?=null
    /**
     * Temp copy of the picked image, needed because the upload takes a File; it is deleted when
     * the transfer reaches COMPLETED or FAILED.
     */
    private var file: File? = null
    private var creds: BasicAWSCredentials? = null
    private var s3Client: AmazonS3Client? = null
    /**
     * Image URL sent with every save; empty until an upload completes or the save button falls
     * back to the stored image.
     */
    internal var url=""
    private var filePath: Uri? = null
    /**
     * Request code that pairs selectImage with onActivityResult; no runtime permission is
     * requested with it.
     */
    private val MEDIA_PERMISSION = 101

    /**
     * Snapshot taken in editProfile and written to preferences only after a SUCCESS response.
     */
    internal var name=""
    internal var phone=""
    internal var dob=""
    /**
     * Empty until the gender spinner listener reports a selection; the value "Select" blocks
     * saving.
     */
    internal var selectedGender=""
    /**
     * Stored preference value, replaced by "Select" when empty so the spinner can locate it.
     */
    private var defaultGender=""
    private var defaultBloodGroup=""
    internal var selectedBloodGroup=""
    internal var city=""

    /**
     * Captured when the fragment is constructed, so the date picker opens on that day rather than
     * on the stored date of birth.
     */
    private val calendar = Calendar.getInstance()



    /**
     * Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion requires a host activity with a support action bar; without one
        // this throws.
        val actionBar = (requireActivity() as AppCompatActivity).supportActionBar!!
        actionBar.title = "Edit Profile"
        etName=view.findViewById(R.id.id_et_profile_name)
        etPhone=view.findViewById(R.id.id_et_profile_phone)
        etEmail=view.findViewById(R.id.id_et_profile_email)
        etAddress=view.findViewById(R.id.id_et_profile_city)
        imgProfile=view.findViewById(R.id.id_upload_profile_img)
        etDob=view.findViewById(R.id.id_et_profile_dob)
        etGender=view.findViewById(R.id.id_et_profile_gender)
        etBloodGroup=view.findViewById(R.id.id_et_blood_group)
        btnEdit=view.findViewById(R.id.id_btn_edit)
        // The spinners are declared further down as lateinit and must be assigned here before
        // onStart uses them.
        genderSpinner=view.findViewById(R.id.spinner_gender)
        bloodSpinner=view.findViewById(R.id.spinner_blood)
        progressIndicator=view.findViewById(R.id.id_profile_progress)
        prefManager=PrefManager(requireContext())
        utility= FragmentUtil()

        userId=prefManager.getUserId()
        val imgURL=prefManager.getImage()
        Log.i(TAG,"ImageUrl:- $imgURL")
        // With no stored URL the layout's default image stays in place.
        if (imgURL != null) {
            loadProfilePhoto(imgURL)
        }
        // The form starts locked with the save button hidden; only the edit menu item unlocks it.
        viewStatus(false)

    }
    /**
     * true enables every input except the email field and shows the save button; false disables
     * them and hides it. The email field is never toggled, so it keeps its layout state.
     */
    internal fun viewStatus(status:Boolean){
        val view=if (status) "VISIBLE" else "GONE"
        if(view=="GONE"){
            imgProfile.isEnabled = false
            etName.isEnabled = false
            etPhone.isEnabled = false
            etDob.isEnabled = false
            etGender.isEnabled = false
            genderSpinner.isEnabled = false
            bloodSpinner.isEnabled = false
            etBloodGroup.isEnabled = false
            etAddress.isEnabled = false
        }
        else{
            imgProfile.isEnabled = true
            etName.isEnabled = true
            etPhone.isEnabled = true
            etDob.isEnabled = true
            etGender.isEnabled = true
            genderSpinner.isEnabled = true
            bloodSpinner.isEnabled = true
            etBloodGroup.isEnabled = true
            etAddress.isEnabled = true

        }
        if(view=="GONE"){
            btnEdit.visibility=View.GONE
        }else{
            btnEdit.visibility=View.VISIBLE
        }
    }
    /**
     * Runs on every start, so returning from the image picker refills the text fields from
     * preferences and reattaches the adapters, while the enabled state set by viewStatus is kept.
     */
    override fun onStart() {
        super.onStart()
        imgProfile.setOnClickListener(this)
        btnEdit.setOnClickListener(this)
        etDob.setOnClickListener(this)
        etGender.setOnClickListener(this)
        etName.setText(prefManager.getuserName())
        // The stored mobile can be the literal text "null", which is shown as an empty field.
        if (prefManager.getUserMobile()=="null"){
            etPhone.setText("")
        }else{
            etPhone.setText(prefManager.getUserMobile())
        }
        etEmail.setText(prefManager.getEmail())
        etAddress.setText(prefManager.getAddress())
        etDob.setText(prefManager.getDoB())

        defaultGender = prefManager.getGender().toString()
        defaultBloodGroup = prefManager.getBloodGroup().toString()
        // Mapping an empty preference to "Select" lets indexOf below find position 0; a stored
        // value missing from the arrays gives -1.
        if(defaultGender==""){
            defaultGender="Select"
        }
        if (defaultBloodGroup==""){
            defaultBloodGroup="Select"
        }

        // Position 0, "Select", is a placeholder that onClick rejects on save.
        val gender = arrayOf("Select","Male", "Female", "Other")
        val blood = arrayOf("Select","A+", "A-", "B+", "B-","AB+","AB-","O+","O-")

        val genderAdapter = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, gender)
        val bloodAdapter = ArrayAdapter(requireActivity(),android.R.layout.simple_spinner_item,blood)

        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        bloodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        genderSpinner.adapter = genderAdapter
        bloodSpinner.adapter = bloodAdapter

// Setting default selected item
        val defaultGenderPosition = gender.indexOf(defaultGender)
        // For example a stored "B+" gives index 3 in the blood array.
        val defaultBloodPosition = blood.indexOf(defaultBloodGroup)

        genderSpinner.setSelection(defaultGenderPosition)
        bloodSpinner.setSelection(defaultBloodPosition)

// Setting the listener for gender spinner selection
        genderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes the same array handed to the adapter, so this is exactly the
                // text shown.
                selectedGender = gender[position] // Update selectedGender based on selected gender
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

// Setting the listener for blood group spinner selection
        bloodSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedBloodGroup = blood[position] // Update selectedBloodGroup based on selected blood group
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops items already added by the activity, so only this fragment's menu
        // is shown.
        menu.clear()
        inflater.inflate(R.menu.menu, menu)
        // Kept so onOptionsItemSelected and editProfile can hide and show it; both dereference it
        // with !!.
        editMenuItem = menu.findItem(R.id.id_edit)
    }


    private lateinit var genderSpinner: Spinner
    private lateinit var bloodSpinner: Spinner
    internal var editMenuItem: MenuItem?=null

    /**
     * The picked image comes back in onActivityResult under MEDIA_PERMISSION.
     */
    private fun selectImage() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "image/*"
        startActivityForResult(intent, MEDIA_PERMISSION)
    }

    /**
     * DatePicker months are zero-based just like Calendar.set, so no adjustment is needed; month 0
     * is formatted as MM "01" in the yyyy-MM-dd text.
     */
    private fun showDatePicker() {
        val datePickerDialog = DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            // Set the selected date to the EditText
            val selectedDate = Calendar.getInstance()
            selectedDate.set(year, month, dayOfMonth)
            val formattedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(selectedDate.time)
            etDob.setText(formattedDate)
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.show()
    }
    /**
     * The checks are independent ifs; each view matches at most one branch.
     */
    override fun onClick(v: View?) {
        if (v == imgProfile) {
            Log.i(TAG,"Button Clicked image")
            selectImage()
        }
        if (v == btnEdit) {
            // show loading indicator while saving
            if(selectedGender=="Select"||selectedBloodGroup=="Select"){
                Toast.makeText(requireContext(),"Please fill all the fields",Toast.LENGTH_SHORT).show()
            }else {
                progressIndicator.visibility = View.VISIBLE
                btnEdit.visibility = View.GONE
                Log.i(TAG, "Button Clicked " + url)
                // Without an upload in this session the stored image URL is reused so the save
                // does not clear the photo; a null preference becomes "".
                if (url == "")
                    url = prefManager.getImage() ?: ""

                editProfile(true)
            }
        }
        if(v==etDob){
            hideKeyboard()
            Log.i(TAG,"Button Clicked dob")
            showDatePicker()
        }
        if( v == etGender){
            Log.i(TAG,"Button Clicked gender")
        }
    }
    /**
     * Builds a popup from R.menu.gender_popup anchored to the gender field; choosing an item only
     * shows a toast.
     */
    private fun popup(){
        val popup = PopupMenu(requireActivity(),etGender)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.gender_popup,popup.menu)
        popup.setOnMenuItemClickListener { item->
            Toast.makeText(requireActivity(),"You Clicked "+item.title,Toast.LENGTH_SHORT).show()
            true
        }
        popup.show()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Proceeds only for the picker's request code, an OK result and a non-null content URI.
        if (requestCode == MEDIA_PERMISSION && resultCode == Activity.RESULT_OK && data?.data != null) {


            progressIndicator.visibility = View.VISIBLE
            btnEdit.visibility = View.GONE

            filePath = data.data
            Log.i(TAG,"Filepath value: "+filePath)
            filePath?.let { imageUri ->
                try {
                    // The content is copied to a temp file because TransferUtility.upload takes a
                    // File rather than a content URI.
                    requireActivity().contentResolver.openInputStream(imageUri)
                        ?.use { inputStream ->
                            file = File.createTempFile("image", getFileExtension(imageUri))
                            FileOutputStream(file).use { outputStream ->
                                inputStream.copyTo(outputStream)
                            }
                            mWorkManager= WorkManager.getInstance(requireContext())
                            uploadImage()
                        }
                } catch (e: IOException) {
                    e.printStackTrace()
                    progressIndicator.visibility = View.GONE
                    btnEdit.visibility = View.VISIBLE
                }


            }
        }

    }
    /**
     * Maps the resolver's MIME type to an extension, for example "image/png" to "png"; it returns
     * null when no type is known.
     */
    private fun getFileExtension(uri: Uri): String? {
        val mimeTypeMap = MimeTypeMap.getSingleton()
        return mimeTypeMap.getExtensionFromMimeType(requireActivity().contentResolver.getType(uri))
    }
    //method to load ProfilePhoto
    internal fun loadProfilePhoto(filePath: String) {
        // The placeholder and error images are both the account icon, so an empty or failing URL
        // shows the default avatar.
        Glide.with(imgProfile.context)
            .load(filePath)
            .placeholder(R.drawable.baseline_account_circle_24)
            .error(R.drawable.baseline_account_circle_24)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)
            .fitCenter()
            .dontAnimate()
            .circleCrop()
            .into(imgProfile)
    }
    /**
     * buttonPressed separates the save-button path (toast, notify activity, relock, show the edit
     * item) from the post-upload path, which only shows the save button again while the fields
     * stay editable.
     */
    private fun editProfile(buttonPressed:Boolean) {
        //get the edited values update all and send for persistance in api
        name= etName.text.toString()
        phone= etPhone.text.toString()
        dob= etDob.text.toString()
        city= etAddress.text.toString()
        Log.i(TAG,"Inside function editProfile")
        // A new repository and view model are built on every call and configured through setters
        // before updateProfile.
        val repo= UserRepository()
        val viewModel= UserVM()
        viewModel.setRepo(repo)
        // A missing token throws here, outside the coroutine, so the handler below does not catch
        // it.
        viewModel.setToken(prefManager.getToken()!!)
        viewModel.setUserId(prefManager.getUserId())
        viewModel.setName(name)
        viewModel.setPhone(phone)
        viewModel.setDob(dob)
        viewModel.setGender(selectedGender)
        viewModel.setBlood(selectedBloodGroup)
        viewModel.setCity(city)
        Log.i(TAG,"Url value:-"+url)
        viewModel.setImage(url)

        // Catches exceptions thrown inside the launched coroutine and only logs them.
        val handler = CoroutineExceptionHandler { _, exception ->
            logException(exception)
        }
        lifecycleScope.launch(handler) {
            // Each call observes a new LiveData with the fragment as lifecycle owner.
            viewModel.updateProfile().observe(this@ProfileFragment) { res ->
                progressIndicator.visibility = View.GONE
                // Writing every value back keeps the next onStart refill in line with what the
                // server accepted.
                if (res.status == "SUCCESS") {
                    loadProfilePhoto(url)
                    prefManager.setImage(url)
                    prefManager.setUserName(name)
                    prefManager.setAddress(city)
                    prefManager.setUserMobile(phone)
                    prefManager.setDoB(dob)
                    prefManager.setGender(selectedGender)
                    prefManager.setBloodGroup(selectedBloodGroup)

                    if (buttonPressed.not()) {
                        btnEdit.visibility = View.VISIBLE
                    } else {
                        Toast.makeText(
                            activity, "Profile updated successfully", Toast.LENGTH_LONG
                        ).show()
                        // The safe cast makes the notification a no-op when the host activity does
                        // not implement the interface.
                        val listener = requireActivity() as? OnProfileUpdateListener
                        listener?.onProfileImageUpdated(url)
                        viewStatus(false)
                        editMenuItem!!.isVisible = true
                    }
                } else {
                    // On failure the fields stay editable and the save button comes back for a
                    // retry.
                    btnEdit.visibility = View.VISIBLE
                    Toast.makeText(activity, "an error occured", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    //updated version for s3upload
    private fun uploadImage() {
        // A new client is built per upload and kept in s3Client for getResourceUrl and
        // deletePreviousImage.
        creds = BasicAWSCredentials(dordeVik.getACCESS_ID(), dordeVik.getSECRET_KEY())
        s3Client = AmazonS3Client(creds!!)
        uploadNewImage()
    }
    private fun uploadNewImage() {
        val transferUtility: TransferUtility = TransferUtility.builder()
            .context(requireContext())
            .s3Client(s3Client)
            .build()

        // The key always ends in ".jpeg" whatever the picked type; for example userId 7 and a URI
        // ending in "1234" give "userProfile/7/1234.jpeg".
        val transferObserver: TransferObserver = transferUtility.upload(
            dordeVik.getBUCKET(),
            "userProfile/${userId}/${filePath!!.lastPathSegment}.jpeg",
            file
        )

        transferObserver.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                // Intermediate states keep the temp file; both terminal states remove it.
                if (state == TransferState.COMPLETED || state == TransferState.FAILED) file?.delete()
                if (state == TransferState.COMPLETED) {
                    // The same key as the upload is used, so the URL points at the object just
                    // written.
                    url = s3Client!!.getResourceUrl(
                        dordeVik.getBUCKET(),
                        "userProfile/${userId}/${filePath!!.lastPathSegment}.jpeg"
                    )
                    Log.i(TAG, "Success $url")

                    // Get the previously stored image; it goes once the new one is in place, unless the new one replaced it
                    val oldImageKey = prefManager.getImage()
                    // For example, if the old URL and the new one both end in "1234.jpeg", the
                    // upload has already overwritten that object, so nothing is deleted.
                    if (oldImageKey != null && getLastPathComponent(oldImageKey) != getLastPathComponent(url)) {
                        deletePreviousImage(oldImageKey) {}
                    }
                    // Persists the new URL at once through the upload path of editProfile.
                    editProfile(false)
                } else if (state == TransferState.FAILED) {
                    Log.d("msg", "fail")
                    progressIndicator.visibility = View.GONE
                    btnEdit.visibility = View.VISIBLE
                    Toast.makeText(requireContext(), "an error occured", Toast.LENGTH_LONG).show()
                }
            }

            override fun onProgressChanged(id: Int, current: Long, total: Long) {}

            // Only logged here; the progress indicator and save button are reset only through the
            // FAILED state.
            override fun onError(id: Int, ex: java.lang.Exception) {
                Log.d("error", ex.toString())
            }
        })
    }



    //function to hide Keyboard on calendar
    private fun hideKeyboard() {
        // Called before the date dialog so the keyboard opened by focusing the date field is
        // hidden; any exception is printed and ignored.
        try {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    internal fun logException(e: Throwable) {
        // Log the exception details
        e.printStackTrace()
    }

    /**
     * The S3 calls block on the network, so they run on a separate thread instead of the main
     * thread. The key is rebuilt from the current userId and the last path segment only, so only
     * objects under this user's prefix in the configured bucket are touched. onComplete runs after
     * the existence check and delete, whether or not they succeed.
     */
    private fun deletePreviousImage(oldImageKey: String, onComplete: () -> Unit) {
        // Launch a thread to perform the deletion operation
        val thread = Thread {
            try {
                // Extract the image file name from the old image key
                val imageName = getLastPathComponent(oldImageKey)

                // Construct the full key path
                val objectKey = "userProfile/${userId}/$imageName"

                // Check if the image file exists in the S3 bucket
                if (s3Client!!.doesObjectExist(dordeVik.getBUCKET(), objectKey)) {
                    // Delete the previous image file from the S3 bucket
                    s3Client!!.deleteObject(dordeVik.getBUCKET(), objectKey)
                    Log.i(TAG, "Deleted previous image: $objectKey")
                } else {
                    Log.i(TAG, "No previous image found with key: $objectKey")
                }
            } catch (e: Exception) {
                // Log any exceptions that occur during the deletion operation
                Log.e(TAG, "Failed to delete previous image: ${e.message}")
            } finally {
                // Ensure the onComplete callback is called even if an exception occurs
                onComplete()
            }
        }

        // Start the thread to perform the deletion operation
        thread.start()
    }
    /**
     * For example, a URL whose path is userProfile/7/1234.jpeg yields "1234.jpeg"; a URL with no
     * path yields null.
     */
    fun getLastPathComponent(url: String): String? {
       return Uri.parse(url).lastPathSegment
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId==R.id.id_edit){
            Log.i(TAG,"edit button pressed")
            // Unlocks the form and hides the edit item; it is shown again after a successful
            // save-button save.
            viewStatus(true)
            editMenuItem!!.isVisible=false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Implemented by the host activity to receive the image URL after a save-button save succeeds.
     */
    interface OnProfileUpdateListener {
        fun onProfileImageUpdated(newImageUrl: String?)
    }


}
