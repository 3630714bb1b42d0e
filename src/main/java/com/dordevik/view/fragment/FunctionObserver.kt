/*
 * Adapts a (Any?) -> Unit lambda to LiveData's Observer. equals and hashCode go through the
 * function delegate, so any Observer that is also a FunctionAdapter around the same function
 * matches this one.
 */
package com.dordevik.view.fragment

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    public override fun equals(other: Any?): Boolean {
        if (!(other is Observer<*>)) return false
        if (!(other is FunctionAdapter)) return false
        return functionDelegate == other.functionDelegate
    }

    public override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function

}
