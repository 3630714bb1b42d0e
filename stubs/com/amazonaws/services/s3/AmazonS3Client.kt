// Stand-in for Amazon S3: objects are files <dir>/<bucket>/<key>, dir = system property "dordevik.s3.dir"
// (default <java.io.tmpdir>/dordevik-s3).
package com.amazonaws.services.s3

import android.net.Uri
import com.amazonaws.auth.BasicAWSCredentials
import java.io.File

/**
 * Keeps objects as local files and ignores the credentials, unlike the AWS SDK client.
 */
class AmazonS3Client(credentials: BasicAWSCredentials?) {

    internal fun objectFile(bucket: String, key: String): File {
        val dir = System.getProperty("dordevik.s3.dir")
            ?: File(System.getProperty("java.io.tmpdir"), "dordevik-s3").path
        return File(File(dir, bucket), key)
    }

    fun getResourceUrl(bucket: String, key: String): String = Uri.fromFile(objectFile(bucket, key)).toString()

    fun doesObjectExist(bucket: String, key: String): Boolean = objectFile(bucket, key).isFile

    fun deleteObject(bucket: String, key: String) {
        objectFile(bucket, key).delete()
    }
}
