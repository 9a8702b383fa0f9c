package io.midetor.libs.service.aws

import io.midetor.libs.datastructures.AccessKeyMonad
import io.midetor.libs.datastructures.CredentialsTuple
import io.midetor.libs.datastructures.aws.GeneralDatabaseCredentials
import io.midetor.libs.datastructures.aws.RDSCredentials
import software.amazon.awssdk.services.secretsmanager.model.GetSecretValueResponse
import java.util.Optional

/**
 * Typed getters parse the secret JSON. Empty means the fetch failed, not the parse.
 */
interface SimpleSecretsService {
    /** Fetch the raw secret for a key */
    fun getSecret(key: String): Optional<GetSecretValueResponse>

    /** For IAM secrets */
    fun getSecretAccessKey(key: String): Optional<AccessKeyMonad>

    /**
     * Parses the secret as a CredentialsTuple.
     */
    fun getSecretCredentials(key: String): Optional<CredentialsTuple>

    /** For other databases */
    fun getSecretDatabaseCredentials(key: String): Optional<GeneralDatabaseCredentials>

    /** For RDS backed databases */
    fun getSecretRdsCredentials(key: String): Optional<RDSCredentials>
}
