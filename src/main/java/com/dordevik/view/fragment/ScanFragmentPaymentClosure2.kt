package com.dordevik.view.fragment

import com.dordevik.data.network.vm.TasksVM
import kotlinx.coroutines.CoroutineScope

// Coroutine body launched for a payment: observes the point transfer result on the view lifecycle.
internal class ScanFragmentPaymentClosure2(
    private val tasksVM: TasksVM,
    private val fragment: ScanFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        tasksVM.transferPoint().observe(fragment.viewLifecycleOwner, ScanFragmentPaymentClosure2x1(fragment))
    }
}
