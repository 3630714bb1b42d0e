package com.dordevik.data.network.vm

import com.dordevik.data.model.Vendor
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class UserVMGetVendorClosure1x1(
    private val result: Response<Vendor>?,
    private val vm: UserVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (result != null) {
            vm.vendorResponse.postValue(result.body())
        }
        vm.loading!!.postValue(false)
    }
}
