package com.dordevik.view.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class ProfileFragmentEditProfileInlinedCoroutineExceptionHandlerClosure(

    key : CoroutineExceptionHandler.Key,
    private val fragment : ProfileFragment

) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler{

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        fragment.logException(exception)
    }

}
