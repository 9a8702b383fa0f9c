/*
 * Checks JDBC URLs from both credential types: plain oracle gets the thin driver and an @// host,
 * and a null database name leaves nothing after the slash.
 */
package io.midetor.libs.datastructures.aws

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JdbcUrlTest {
    private fun general(engine: String, dbname: String?) =
        GeneralDatabaseCredentials("u", "p", engine, "db", "1521", dbname).getJdbcUrl()

    @Test
    fun `general credentials build the URL of their engine`() {
        assertEquals("jdbc:oracle:thin:@//db:1521/ORCL", general("oracle", "ORCL"))
        assertEquals("jdbc:oracle:oci:@//db:1521/ORCL", general("oracle:oci", "ORCL"))
        assertEquals("jdbc:postgresql://db:1521/", general("postgresql", null))
    }

    @Test
    fun `rds credentials name no database`() {
        // The sixth argument here is a cluster identifier and does not enter the URL.
        assertEquals("jdbc:mysql://db:3306/", RDSCredentials("u", "p", "mysql", "db", "3306", "cluster").getJdbcUrl())
    }
}
