package io.midetor.libs.service.aws

import software.amazon.awssdk.services.s3.model.PutObjectResponse

/**
 * The default implementation blocks and lets upload failures throw.
 */
interface SimpleS3Service {
    /** Upload the bytes under the given key */
    fun pushByteArray(key: String, bytes: ByteArray): PutObjectResponse?
}
