package com.dordevik.data.network.vm

import com.dordevik.data.model.LoginResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class UserVMUpdateProfileClosure1x1(
    private val result: Response<LoginResponse>?,
    private val vm: UserVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (result != null) {
            vm.response.postValue(result.body())
        }
        vm.loading!!.postValue(false)
    }
}
