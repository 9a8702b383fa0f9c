/*
 * Fetches a secret from AWS Secrets Manager and decodes its string value as JSON into one of four
 * credential types. getSecret waits on the async client and turns any exception into an empty
 * Optional. Each typed getter maps over that result with the shared ObjectMapper, so a missing
 * secret stays empty and only a found one is parsed.
 */
package io.midetor.libs.service.aws

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import io.midetor.libs.datastructures.AccessKeyMonad
import io.midetor.libs.datastructures.CredentialsTuple
import io.midetor.libs.datastructures.aws.GeneralDatabaseCredentials
import io.midetor.libs.datastructures.aws.RDSCredentials
import software.amazon.awssdk.services.secretsmanager.SecretsManagerAsyncClient
import software.amazon.awssdk.services.secretsmanager.model.GetSecretValueRequest
import software.amazon.awssdk.services.secretsmanager.model.GetSecretValueResponse
import java.util.Optional

class DefaultSecretsService(private val objectMapper: ObjectMapper = defaultObjectMapper(), private val secretsManagerAsyncClient: SecretsManagerAsyncClient = defaultSecretsManagerAsyncClient()) :
    SimpleSecretsService {
    override fun getSecret(key: String): Optional<GetSecretValueResponse> {
        val getSecretValueRequest = GetSecretValueRequest.builder().secretId(key).build()
        return try {
            // get() blocks the calling thread until Secrets Manager answers or the request fails.
            val secretValueResponse = secretsManagerAsyncClient.getSecretValue(getSecretValueRequest).get()
            Optional.ofNullable(secretValueResponse)
        } catch (e: Exception) {
            // Failures are not told apart; the typed getters see the same empty result.
            Optional.empty<GetSecretValueResponse>()
        }
    }

    override fun getSecretAccessKey(key: String): Optional<AccessKeyMonad> = getSecret(key).map {
        // Parsing runs outside getSecret's try/catch, so JSON that cannot be read as this type
        // throws here instead of giving an empty Optional. With the default mapper, extra fields
        // in the secret are ignored.
        objectMapper.readValue<AccessKeyMonad>(it.secretString())
    }

    override fun getSecretCredentials(key: String): Optional<CredentialsTuple> = getSecret(key).map {
        objectMapper.readValue<CredentialsTuple>(it.secretString())
    }

    override fun getSecretDatabaseCredentials(key: String): Optional<GeneralDatabaseCredentials> = getSecret(key).map {
        objectMapper.readValue<GeneralDatabaseCredentials>(it.secretString())
    }

    override fun getSecretRdsCredentials(key: String): Optional<RDSCredentials> = getSecret(key).map {
        objectMapper.readValue<RDSCredentials>(it.secretString())
    }
}
