package io.midetor.libs.datastructures.aws

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

private const val ORACLE_ENGINE = "oracle"

/**
 * Database credentials read from a JSON secret, able to build a JDBC URL.
 */
class GeneralDatabaseCredentials @JsonCreator constructor(
    @param:JsonProperty("username") val username: String,
    @param:JsonProperty("password") val password: String,
    @param:JsonProperty("engine") val engine: String,
    @param:JsonProperty("host") val host: String,
    @param:JsonProperty("port") val port: String,
    @param:JsonProperty("dbname") val databaseName: String?,
) : JdbcUrlSupplier {
    /**
     * A null databaseName leaves the URL ending in "/" with no database name.
     */
    override fun getJdbcUrl(): String {
        // Oracle engines use the ":@//host:port/name" form, plain "oracle" with the thin driver
        return if (engine.contains(ORACLE_ENGINE)) {
            // Only the exact value "oracle" gains ":thin"; e.g. host "db", port "1521", dbname
            // "ORCL" gives "jdbc:oracle:thin:@//db:1521/ORCL".
            val engine = if (engine == ORACLE_ENGINE) "${engine}:thin" else engine
            "jdbc:$engine:@//$host:$port/${databaseName ?: ""}"
        } else "jdbc:$engine://$host:$port/${databaseName ?: ""}"
    }
}
