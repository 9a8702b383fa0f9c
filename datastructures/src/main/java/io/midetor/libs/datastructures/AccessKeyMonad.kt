package io.midetor.libs.datastructures

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An IAM access key kept as a secret.
 */
class AccessKeyMonad @JsonCreator constructor(
    @param:JsonProperty("accessKeyId") val accessKeyId: String,
    @param:JsonProperty("secretAccessKey") val secretAccessKey: String,
)
