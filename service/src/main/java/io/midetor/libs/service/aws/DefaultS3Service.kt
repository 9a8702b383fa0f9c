/*
 * Uploads a byte array to the S3 bucket fixed at construction, waiting until the put finishes and
 * returning its response.
 */
package io.midetor.libs.service.aws

import software.amazon.awssdk.core.async.AsyncRequestBody
import software.amazon.awssdk.services.s3.S3AsyncClient
import software.amazon.awssdk.services.s3.model.PutObjectRequest
import software.amazon.awssdk.services.s3.model.PutObjectResponse

class DefaultS3Service(private val bucket: String) : SimpleS3Service {
    /**
     * Always built from the SDK defaults; unlike the other services, this client cannot be
     * injected.
     */
    private val s3AsyncClient: S3AsyncClient = defaultS3AsyncClient()
    override fun pushByteArray(key: String, bytes: ByteArray): PutObjectResponse? {
        val putObjectRequest = PutObjectRequest.builder().bucket(bucket).key(key).build()

        // Failures are not caught here; get() rethrows them wrapped in an ExecutionException.
        return s3AsyncClient.putObject(putObjectRequest, AsyncRequestBody.fromBytes(bytes)).get()
    }
}
