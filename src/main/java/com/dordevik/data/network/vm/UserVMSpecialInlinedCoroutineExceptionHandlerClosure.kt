package com.dordevik.data.network.vm

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UserVMSpecialInlinedCoroutineExceptionHandlerClosure(key: CoroutineExceptionHandler.Key, private val vm: UserVM) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        vm.onError("Exception handled: ${exception.localizedMessage}")
    }
}
