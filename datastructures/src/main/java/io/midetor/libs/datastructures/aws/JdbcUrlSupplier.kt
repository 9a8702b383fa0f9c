/*
 * Functional interface for types that can produce a JDBC connection URL.
 */
package io.midetor.libs.datastructures.aws

fun interface JdbcUrlSupplier {
    fun getJdbcUrl(): String
}
