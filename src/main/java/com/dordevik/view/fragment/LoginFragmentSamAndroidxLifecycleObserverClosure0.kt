package com.dordevik.view.fragment

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class LoginFragmentSamAndroidxLifecycleObserverClosure0(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    public override fun equals(other: Any?): Boolean {
        val aThis: FunctionAdapter? = this
        if (!(other is Observer<*>)) return false
        if (!(other is FunctionAdapter)) return false
        val aOther1 = other as FunctionAdapter?
        return aThis!!.functionDelegate == aOther1!!.functionDelegate
    }

    public override fun hashCode(): Int {
        val aThis: FunctionAdapter? = this
        return aThis!!.functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function

}
