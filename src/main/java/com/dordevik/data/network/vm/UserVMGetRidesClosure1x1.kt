package com.dordevik.data.network.vm

import com.dordevik.data.model.RidesResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class UserVMGetRidesClosure1x1(
    private val result: Response<RidesResponse>?,
    private val vm: UserVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (result != null) {
            vm.rideResponse.postValue(result.body())
        }
        vm.loading!!.postValue(false)
    }
}
