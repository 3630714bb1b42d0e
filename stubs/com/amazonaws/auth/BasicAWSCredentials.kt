// Stand-in for the AWS SDK: an access key pair (the local S3 stand-in does not check it).
package com.amazonaws.auth

class BasicAWSCredentials(accessKey: String?, secretKey: String?)
