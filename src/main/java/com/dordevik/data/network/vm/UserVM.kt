/*
 * Collects request parameters through setters and sends user account, vendor, ride, participation
 * and history requests to a UserRepository in background coroutines, returning each result as
 * LiveData. Each request method first replaces its result LiveData and loading with new instances.
 * It then launches a coroutine on Dispatchers.IO that carries exceptionHandler, reads the stored
 * fields, calls the repository and posts the outcome. The caller must call setRepo and the needed
 * setters before a request method, because the fields are read only when the coroutine runs. A
 * failed coroutine reports twice: exceptionHandler posts to errorMessage, and a completion hook
 * posts a fallback value to the result LiveData.
 */
package com.dordevik.data.network.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordevik.data.model.Data
import com.dordevik.data.model.HistoryResponse
import com.dordevik.data.model.LoginResponse
import com.dordevik.data.model.Participation
import com.dordevik.data.model.RidesResponse
import com.dordevik.data.model.Vendor
import com.dordevik.data.network.Repository.UserRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Values stored by the setters stay set across requests, so a later request reuses any field it
 * does not overwrite.
 */
class UserVM : ViewModel() {

    /**
     * If a request method runs before setRepo, this lateinit property throws inside the coroutine,
     * and the failure ends in errorMessage and the fallback result.
     */
    private lateinit var userRepository: UserRepository
    /**
     * Defaults to 0 and is sent as is by updateProfile, getRides, participate and getHistory when
     * setUserId has not been called.
     */
    private var user_id = 0
    private var trackName=""
    private var token = ""
    private var email = ""
    /**
     * doRegister passes this through even when null, but doLogin asserts it with !!, so a login
     * before setPassword fails with a NullPointerException inside the coroutine.
     */
    private var password: String? = null
    private var name: String? = null
    private var phone = ""
    private var dob = ""
    private var gender = ""
    private var bloodGroup = ""
    private var city = ""
    /**
     * Sent to getRides and, together with limit, to getHistory.
     */
    private var index = 0
    private var ride_id = 0
    private var km = 0
    private var image = ""
    private var limit=0
    private var id = 0
    private var time = ""
    private var speed = ""
    private var distance = ""


    /**
     * doRegister, doLogin and updateProfile each replace this. Observers of an older instance get
     * no later results, so callers observe the LiveData each call returns. Reading it before any
     * of those methods runs throws.
     */
    lateinit var response :MutableLiveData<LoginResponse>
    /**
     * Replaced before every launch and never set back to null, so the !! reads inside the
     * coroutines succeed once any request method has started.
     */
    var loading:MutableLiveData<Boolean?>?=null
    lateinit var data:MutableLiveData<Data>
    /**
     * Created once and never replaced, so it gathers handler messages from every request.
     */
    var errorMessage = MutableLiveData<String>()

    lateinit var vendorResponse :MutableLiveData<Vendor?>
    lateinit var rideResponse :MutableLiveData<RidesResponse?>
    internal val TAG = "UserVM"
    /**
     * Shared by forgotPass and participate, so starting one replaces the LiveData that the other
     * one's completion hook will post to.
     */
    lateinit var participationResponse: MutableLiveData<Participation?>
    lateinit var historyResponse:MutableLiveData<HistoryResponse?>

    fun setRepo(repo:UserRepository){
        this.userRepository = repo
    }
    fun setUserId(id:Int){
        this.user_id = id
    }fun setEmail(email:String){
        this.email = email
    }fun setPassword(pass:String?){
        this.password = pass
    }
    fun setToken(tok:String){
        this.token = tok
    }
    fun setName(name:String?){
        this.name = name
    }
    fun setPhone(ph:String){
        this.phone = ph
    }
    fun setDob(db:String){
        this.dob = db
    }
    fun setGender(gen:String){
        this.gender = gen
    }
    fun setBlood(bl:String){
        this.bloodGroup = bl
    }
    fun setCity(ct:String){
        this.city = ct
    }
    fun setImage(url:String){
        this.image = url
    }

    fun setIndex(inx:Int){
        index = inx
    }
    fun setRideId(id:Int){
        ride_id = id
    }
    fun setKm(k:Int){
        km = k
    }

    fun setTime(ti:String){
        time=ti
    }
    fun setSpeed(sp:String){
        speed = sp
    }
    fun setDistance(di:String){
        distance = di
    }

    fun setLimit(lim:Int){
        limit = lim

    }

    fun setId(id:Int){
        this.id=id
    }

    /**
     * Only status 400 gets special handling. Every other code posts response.body() unchanged.
     */
    fun doRegister(): LiveData<LoginResponse> {
        response = MutableLiveData()
        data = MutableLiveData()
        loading = MutableLiveData()
        // Each request overwrites job, so only the most recent launch is kept here.
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            Log.i(TAG, "Inside doRegister VM email:- " + email + " name:- " + name)
            val response = userRepository.doRegister(email,name, password)
            Log.i(TAG, "Api Response:- " + response
            )
            withContext(Dispatchers.Main) {
                if (response.code() == 400) {
                    // The error body is parsed for the server's message, the generic one when it has none
                    val jsonObj = JSONObject(response.errorBody()?.charStream()?.readText())
                    this@UserVM.response.postValue(LoginResponse("Error", jsonObj.optString("message", "Invalid credentials."), null))
                    loading!!.postValue(false)
                } else {
                    this@UserVM.response.postValue(response.body())
                    loading!!.postValue(false)
                }
            }
        }
        // The lambda reads the response field when the job finishes, not the local value inside
        // the coroutine. A thrown exception or a cancellation gives a non-null cause and posts the
        // fallback. A normal finish gives null and posts nothing.
        job!!.invokeOnCompletion { if (it != null) response.postValue(LoginResponse("Error", "Something went wrong", null)) }
        return response
    }
    /**
     * Only status 400 is mapped to an error response. Every other code posts the body as is.
     */
    fun doLogin(): LiveData<LoginResponse> {
        response = MutableLiveData()
        data = MutableLiveData()
        loading = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            Log.i(TAG, "Inside doRegister VM email:- " + email)
            val response = userRepository.doLogin(email, password!!)
            Log.i(TAG, "Api Response:- " + response)
            withContext(Dispatchers.Main) {
                if (response.code() == 400) {
                    // The error body is parsed but the posted message is always the generic one
                    val jsonObj = JSONObject(response.errorBody()?.charStream()?.readText())
                    this@UserVM.response.postValue(LoginResponse("Error", "Invalid credentials.", null))
                    loading!!.postValue(false)
                } else {
                    this@UserVM.response.postValue(response.body())
                    loading!!.postValue(false)
                }
            }
        }
        job!!.invokeOnCompletion { if (it != null) response.postValue(LoginResponse("Error", "Something went wrong", null)) }
        return response
    }
    /**
     * Codes from 200 through 300 inclusive count as success. For example, 204 posts the body,
     * while 404 builds a Participation from the error JSON.
     */
    fun forgotPass(): LiveData<Participation?> {
        participationResponse = MutableLiveData()
        loading = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = userRepository.forgetPass(email)
            Log.i(TAG, "Forgot password response:- " + response)
            withContext(Dispatchers.Main) {
                if (response.code() in 200..300) {
                    Log.i(TAG, "GEt Rides Response:- $response")
                    participationResponse.postValue(response.body())
                    loading!!.postValue(false)
                } else {
                    val jsonObject = JSONObject(response.errorBody()?.charStream()?.readText())
                    // getString throws JSONException when "message" or "status" is absent. The
                    // coroutine then fails, and the completion hook posts Participation("Something
                    // went wrong", "Error").
                    val message = jsonObject.getString("message").toString()
                    val status = jsonObject.getString("status").toString()
                    val participation = Participation(message, status)
                    participationResponse.postValue(participation)
                    loading!!.postValue(false)
                    Log.i(TAG, "Error: ${response.errorBody()} Json $jsonObject")
                }
            }
        }
        job!!.invokeOnCompletion { if (it != null) participationResponse.postValue(Participation("Something went wrong", "Error")) }
        return participationResponse
    }
    /**
     * The token goes out with the "Bearer " prefix of the HTTP bearer scheme. The status code is
     * not checked, so whatever body() returns is posted.
     */
    fun updateProfile(): LiveData<LoginResponse> {
        response = MutableLiveData()
        data = MutableLiveData()
        loading = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            Log.i(
                TAG,
                "Inside doRegister VM name:- " + name + " userId:- " + user_id + " phone " + phone
                + " bloodGroup " + bloodGroup + " dob " + dob + " gender " + gender + " image " + image + " city " + city
            )
            // name is asserted with !!, so an update before setName ends in the handler and the
            // fallback LiveData value instead of a request.
            val response = userRepository.updateProfile("Bearer " + token, user_id, name!!, phone, bloodGroup, dob, gender, image, city)
            Log.i(TAG, "Api Response:- " + response
            )
            withContext(Dispatchers.Main) {
                if (response != null) {
                    this@UserVM.response.postValue(response.body())
                }
                loading!!.postValue(false)
            }
        }


        job!!.invokeOnCompletion { if (it != null) response.postValue(LoginResponse("Error", "Something went wrong", null)) }
        return response
    }

    /**
     * The second repository argument is the constant 2, not a stored field.
     */
    fun getVendor(): LiveData<Vendor?> {
        vendorResponse= MutableLiveData()
        loading = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = userRepository.getVendor("Bearer " + token, 2)
            Log.i(TAG, "Get VEndor Response:- " + response)
            withContext(Dispatchers.Main) {
                if (response != null) {
                    vendorResponse.postValue(response.body())
                }
                loading!!.postValue(false)
            }
        }
        // The fallback here is null, the same value a missing body would post, so observers get no
        // separate failure marker on this LiveData.
        job!!.invokeOnCompletion { if (it != null) vendorResponse.postValue(null) }
        return vendorResponse
    }

    /**
     * Sends the stored token, index and user_id. The result is posted without checking the status
     * code.
     */
    fun getRides(): LiveData<RidesResponse?> {
        rideResponse= MutableLiveData()
        loading = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = userRepository.getRides("Bearer " + token, index, user_id)
            Log.i(TAG, "GEt Rides Response:- " + response)
            withContext(Dispatchers.Main) {
                if (response != null) {
                    rideResponse.postValue(response.body())
                }
                loading!!.postValue(false)
            }
        }
        job!!.invokeOnCompletion { if (it != null) rideResponse.postValue(null) }
        return rideResponse
    }

    /**
     * The status check runs on the IO thread. Only the success branch switches to Main. The error
     * branch posts straight from IO, which postValue allows because it hands the value to the main
     * thread.
     */
    fun participate(): LiveData<Participation?> {
        participationResponse= MutableLiveData()
        loading = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = userRepository.participate("Bearer " + token, user_id, ride_id, km)
            if(response.code()in 200..300) {
                Log.i(TAG, "GEt Rides Response:- " + response)
                withContext(Dispatchers.Main) {
                    participationResponse.postValue(response.body())
                    loading!!.postValue(false)
                }
            }
            else{
                // Parses the same "message" and "status" keys as forgotPass. A missing key throws
                // and ends in the completion fallback.
                val jsonObj = JSONObject(response.errorBody()?.charStream()?.readText())
                val obj2 = Participation(
                    jsonObj.getString("message").toString(),
                    jsonObj.getString("status").toString()
                )
                participationResponse.postValue(obj2)
                Log.i(TAG,"Error: "+response.errorBody()+" Json "+jsonObj)
            }
        }
        job!!.invokeOnCompletion { if (it != null) participationResponse.postValue(Participation("Something went wrong", "Error")) }
        return participationResponse
    }





    /**
     * Sends the stored user_id, limit and index. The body is posted without checking the status
     * code.
     */
    fun getHistory(): LiveData<HistoryResponse?> {
        historyResponse= MutableLiveData()
        loading = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            Log.i(TAG,"Inside GetHistory "+this@UserVM.user_id+" "+this@UserVM.limit+" "+this@UserVM.index)
            val response = userRepository.getHistory("Bearer " + token,user_id,limit,index)
            Log.i(TAG, "GetHistory:- " + response+" "+response.body())
            if (response != null) {
                withContext(Dispatchers.Main) {
                    historyResponse.postValue(response.body())
                    loading!!.postValue(false)
                }
            }
        }
        job!!.invokeOnCompletion { if (it != null) historyResponse.postValue(null) }
        return historyResponse
    }




    /**
     * This property is initialized when the ViewModel is constructed, before any request method
     * can launch, even though it is declared below them. It gets uncaught exceptions from the
     * launched coroutines but not cancellations.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        onError("Exception handled: ${exception.localizedMessage}")
    }

    /**
     * Uses postValue, so it can be called from the IO threads where exceptionHandler runs.
     */
    internal fun onError(message: String?) {
        errorMessage.postValue(message)
    }

    /**
     * Holds only the latest launched request. Earlier jobs keep running with no reference kept
     * here.
     */
    var job: Job? = null

}
