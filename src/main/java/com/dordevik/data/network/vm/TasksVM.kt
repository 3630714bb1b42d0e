/*
 * Runs three authorized backend calls for a tasks screen: a point transfer, a wallet page and an
 * offer page. Each call starts its own IO coroutine and returns a new LiveData that the coroutine
 * fills in later. Callers must set repo, token, userId and the call's other fields first, because
 * repo is lateinit and a call made before it is set throws. Each call replaces its LiveData field
 * and the shared job field. A completion handler posts a fallback value whenever the coroutine
 * ends with an exception.
 */
package com.dordevik.data.network.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordevik.data.model.OfferResponse
import com.dordevik.data.model.Participation
import com.dordevik.data.model.WalletResponse
import com.dordevik.data.network.Repository.TasksRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class TasksVM : ViewModel() {

    lateinit var repo: TasksRepository
    var token = ""
    var userId = 0
    var email = ""
    var points = ""
    var time = ""
    var index = 0

    lateinit var participationResponse: MutableLiveData<Participation?>
    lateinit var walletResponse: MutableLiveData<WalletResponse?>
    lateinit var offerResponse: MutableLiveData<OfferResponse?>
    private val TAG = "TasksVM"

    fun transferPoint(): LiveData<Participation?> {
        participationResponse = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = repo.transferPoint("Bearer " + token, userId, email, points.toDouble(), time)
            Log.i(TAG, "Transfer Point Response:- " + response)
            // Any 2xx code counts as success, and body() is posted as it is, even when it is null.
            if (response.code() in 200..299) {
                withContext(Dispatchers.Main) {
                    participationResponse.postValue(response.body())
                }
            } else {
                // Error bodies are read as JSON with message and status keys. An unparsable body
                // or a missing key throws, which leads to the completion handler's fallback.
                val jsonObj = JSONObject(response.errorBody()?.charStream()?.readText())
                val obj2 = Participation(
                    jsonObj.getString("message").toString(),
                    jsonObj.getString("status").toString()
                )
                participationResponse.postValue(obj2)
                Log.i(TAG, "Error: " + response.errorBody() + " Json " + jsonObj)
            }
        }
        // it is non-null only when the coroutine failed or was cancelled. postValue is used
        // because this handler may run on the IO thread.
        job!!.invokeOnCompletion { if (it != null) participationResponse.postValue(Participation("Something went wrong", "Error")) }
        return participationResponse
    }

    fun getWalletData(): LiveData<WalletResponse?> {
        walletResponse = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            // index selects the wallet page. The body is posted even for an error code, and
            // Retrofit gives null there.
            val response = repo.getWalletData("Bearer " + token, userId, index)
            Log.i(TAG, "Get Wallet Response:- " + response)
            withContext(Dispatchers.Main) {
                walletResponse.postValue(response.body())
            }
        }
        // A failed or cancelled request leaves observers with null.
        job!!.invokeOnCompletion { if (it != null) walletResponse.postValue(null) }
        return walletResponse
    }

    fun getOffer(): LiveData<OfferResponse?> {
        offerResponse = MutableLiveData()
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = repo.getOffer("Bearer " + token, index)
            Log.i(TAG, "Get Offer Response:- " + response)
            withContext(Dispatchers.Main) {
                offerResponse.postValue(response.body())
            }
        }
        job!!.invokeOnCompletion { if (it != null) offerResponse.postValue(null) }
        return offerResponse
    }

    /**
     * It only logs. Since every scope carries it, an uncaught exception does not crash the app,
     * and observers learn of failure only through the completion handlers.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.i(TAG, "Exception handled: ${exception.localizedMessage}")
    }

    /**
     * All three calls share this field and each overwrites it, so only the latest job stays
     * reachable.
     */
    var job: Job? = null

}
