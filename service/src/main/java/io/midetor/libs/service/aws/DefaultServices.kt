/*
 * Builds the default JSON mapper and AWS SDK async clients that the service classes fall back on
 * when none is passed in. Each call returns a new instance.
 */
package io.midetor.libs.service.aws

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import software.amazon.awssdk.services.s3.S3AsyncClient
import software.amazon.awssdk.services.secretsmanager.SecretsManagerAsyncClient
import software.amazon.awssdk.services.ssm.SsmAsyncClient

/**
 * The Kotlin module lets Jackson build Kotlin classes. Unknown JSON fields are ignored, so secrets
 * may carry extra keys.
 */
internal fun defaultObjectMapper(): ObjectMapper = ObjectMapper()
    .registerKotlinModule()
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

/**
 * A builder with no settings takes its region and credentials from the SDK's default providers.
 */
internal fun defaultSecretsManagerAsyncClient(): SecretsManagerAsyncClient =
    SecretsManagerAsyncClient.builder().build()

internal fun defaultSsmAsyncClient(): SsmAsyncClient = SsmAsyncClient.builder().build()

internal fun defaultS3AsyncClient(): S3AsyncClient = S3AsyncClient.builder().build()
