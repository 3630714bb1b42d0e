// Stand-in for the AWS SDK transfer utility: upload copies the file into the local S3 stand-in's folder.
package com.amazonaws.mobileconnectors.s3.transferutility

import android.content.Context
import com.amazonaws.services.s3.AmazonS3Client
import java.io.File
import java.io.FileNotFoundException

/**
 * Copies the file into the AmazonS3Client folder before upload returns, unlike the AWS SDK, which
 * uploads to S3 in the background.
 */
class TransferUtility private constructor(private val client: AmazonS3Client) {

    fun upload(bucket: String, key: String, file: File?): TransferObserver {
        val id = ++lastId
        if (file == null || !file.isFile) {
            return TransferObserver(id, TransferState.FAILED, 0, FileNotFoundException("No file: $file"))
        }
        return try {
            file.copyTo(client.objectFile(bucket, key), overwrite = true)
            TransferObserver(id, TransferState.COMPLETED, file.length(), null)
        } catch (e: Exception) {
            TransferObserver(id, TransferState.FAILED, 0, e)
        }
    }

    class Builder {
        private var context: Context? = null
        private var client: AmazonS3Client? = null

        fun context(context: Context): Builder {
            this.context = context.applicationContext
            return this
        }

        fun s3Client(client: AmazonS3Client?): Builder {
            this.client = client
            return this
        }

        fun build(): TransferUtility {
            requireNotNull(context) { "Context is required" }
            return TransferUtility(requireNotNull(client) { "AmazonS3 client is required" })
        }
    }

    companion object {
        private var lastId = 0

        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
