// Stand-in for the AWS SDK transfer utility: how a transfer ended.
package com.amazonaws.mobileconnectors.s3.transferutility

enum class TransferState {
    COMPLETED,
    FAILED
}
