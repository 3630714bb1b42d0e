package com.dordevik.data.network.vm

import com.dordevik.data.model.LoginResponse
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import retrofit2.Response

internal class UserVMDoLoginClosure1x1(
    private val result: Response<LoginResponse>,
    private val vm: UserVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (result.code() == 400) {
            // The error body is parsed but the posted message is always the generic one
            val jsonObj = JSONObject(result.errorBody()?.charStream()?.readText())
            vm.response.postValue(LoginResponse("Error", "Invalid credentials.", null))
            vm.loading!!.postValue(false)
        } else {
            vm.response.postValue(result.body())
            vm.loading!!.postValue(false)
        }
    }
}
