package io.midetor.libs.datastructures

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A username and password kept as a secret.
 */
class CredentialsTuple @JsonCreator constructor(
    @param:JsonProperty("username") val username: String,
    @param:JsonProperty("password") val password: String,
)
