package com.dordevik.data.network.vm

import com.dordevik.data.model.HistoryResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class UserVMGetHistoryClosure1x1(
    private val vm: UserVM,
    private val result: Response<HistoryResponse>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.historyResponse.postValue(result.body())
        vm.loading!!.postValue(false)
    }
}
