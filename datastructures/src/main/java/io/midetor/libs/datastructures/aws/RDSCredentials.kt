/*
 * Jackson builds these credentials from the named JSON secret fields through the annotated
 * constructor, and the object then supplies a JDBC URL built from them.
 */
package io.midetor.libs.datastructures.aws

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Credentials secret for an RDS cluster
 */
class RDSCredentials @JsonCreator constructor(
    @param:JsonProperty("username") val username: String,
    @param:JsonProperty("password") val password: String,
    @param:JsonProperty("engine") val engine: String,
    @param:JsonProperty("host") val host: String,
    @param:JsonProperty("port") val port: String,
    @param:JsonProperty("dbClusterIdentifier") val rdsClusterIdentifier: String,
) : JdbcUrlSupplier {
    override fun getJdbcUrl(): String = "jdbc:$engine://$host:$port/"
}
