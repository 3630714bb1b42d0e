package com.dordevik.data.network.vm

import com.dordevik.data.model.Participation
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class UserVMParticipateClosure1x1(
    private val vm: UserVM,
    private val result: Response<Participation>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.participationResponse.postValue(result.body())
        vm.loading!!.postValue(false)
    }
}
