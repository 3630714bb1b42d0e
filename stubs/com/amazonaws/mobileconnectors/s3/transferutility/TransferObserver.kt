// Stand-in for the AWS SDK transfer utility: a finished transfer; its listener is told the outcome on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility

import android.os.Handler
import android.os.Looper

class TransferObserver internal constructor(
    private val id: Int,
    private val state: TransferState,
    private val bytes: Long,
    private val error: Exception?
) {
    fun setTransferListener(listener: TransferListener?) {
        if (listener == null) return
        Handler(Looper.getMainLooper()).post {
            if (error != null) listener.onError(id, error) else listener.onProgressChanged(id, bytes, bytes)
            listener.onStateChanged(id, state)
        }
    }
}
