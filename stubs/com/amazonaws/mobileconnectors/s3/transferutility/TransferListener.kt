// Stand-in for the AWS SDK transfer utility: told about a transfer, on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility

interface TransferListener {
    fun onStateChanged(id: Int, state: TransferState)

    fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long)

    fun onError(id: Int, ex: Exception)
}
