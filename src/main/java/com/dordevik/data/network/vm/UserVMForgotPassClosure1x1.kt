package com.dordevik.data.network.vm

import android.util.Log
import com.dordevik.data.model.Participation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response

internal class UserVMForgotPassClosure1x1(
    private val result: Response<Participation>,
    private val vm: UserVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (result.code() in 200..300) {
            Log.i(vm.TAG, "GEt Rides Response:- $result")
            withContext(Dispatchers.Main) {
                vm.participationResponse.postValue(result.body())
                vm.loading!!.postValue(false)
            }
        } else {
            val jsonObject = JSONObject(result.errorBody()?.charStream()?.readText())
            val message = jsonObject.getString("message").toString()
            val status = jsonObject.getString("status").toString()
            val response = Participation(message, status)
            vm.participationResponse.postValue(response)
            vm.loading!!.postValue(false)
            Log.i(vm.TAG, "Error: ${result.errorBody()} Json $jsonObject")
        }
    }
}
