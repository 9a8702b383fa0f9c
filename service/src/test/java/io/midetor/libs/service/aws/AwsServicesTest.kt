package io.midetor.libs.service.aws

import com.fasterxml.jackson.core.JsonParseException
import com.sun.net.httpserver.HttpServer
import io.midetor.libs.stubs.startAwsStub
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ExecutionException

/** Runs the services as a caller makes them, against the AWS stand-in over a temporary data folder. */
class AwsServicesTest {
    companion object {
        private lateinit var data: Path
        private lateinit var stub: HttpServer

        private fun write(name: String, text: String) {
            // Parent folders are made first, so nested names such as parameters/app/db/url can be
            // written.
            Files.createDirectories(data.resolve(name).parent)
            Files.writeString(data.resolve(name), text)
        }

        @BeforeAll
        @JvmStatic
        fun start(@TempDir folder: Path) {
            data = folder
            write("secrets/db", """{"username":"u","password":"p","engine":"postgresql","host":"db","port":"5432","dbname":"app"}""")
            write("secrets/rds", """{"username":"u","password":"p","engine":"mysql","host":"rds","port":"3306","dbClusterIdentifier":"c"}""")
            write("secrets/key", """{"accessKeyId":"AKID","secretAccessKey":"SECRET"}""")
            // This secret is not JSON; it checks that typed reads throw instead of returning
            // empty.
            write("secrets/plain", "not json")
            // The stub strips the leading slash, so this file answers the parameter /app/db/url.
            write("parameters/app/db/url", "jdbc:h2:mem")
            // Only this bucket exists, and the stub answers NoSuchBucket for any other, which the
            // last test relies on.
            Files.createDirectories(data.resolve("s3/bucket"))
            // Port 0 lets the system pick a free port, which is read back just below.
            stub = startAwsStub(0, data)
            mapOf("aws.endpointUrl" to "http://127.0.0.1:${stub.address.port}", "aws.region" to "us-east-1",
                "aws.accessKeyId" to "test", "aws.secretAccessKey" to "test").forEach(System::setProperty)
        }

        @AfterAll
        @JvmStatic
        fun stop() = stub.stop(0)
    }

    private val secrets = DefaultSecretsService()

    @Test
    fun `getSecret gives the secret string, and empty when missing`() {
        assertEquals("not json", secrets.getSecret("plain").get().secretString())
        assertFalse(secrets.getSecret("absent").isPresent)
    }

    @Test
    fun `typed secrets parse their fields and ignore unknown ones`() {
        assertEquals("jdbc:postgresql://db:5432/app", secrets.getSecretDatabaseCredentials("db").get().getJdbcUrl())
        assertEquals("jdbc:mysql://rds:3306/", secrets.getSecretRdsCredentials("rds").get().getJdbcUrl())
        val key = secrets.getSecretAccessKey("key").get()
        assertEquals("AKID" to "SECRET", key.accessKeyId to key.secretAccessKey)
        // The db secret also holds engine, host and more, so reading it as plain credentials shows
        // that extra fields are ignored.
        val login = secrets.getSecretCredentials("db").get()
        assertEquals("u" to "p", login.username to login.password)
    }

    @Test
    fun `a secret that is not JSON throws`() {
        assertThrows<JsonParseException> { secrets.getSecretCredentials("plain") }
    }

    @Test
    fun `getParameter gives the value, and empty when missing`() {
        val parameters = DefaultParameterService()
        assertEquals("jdbc:h2:mem", parameters.getParameter("/app/db/url").get())
        assertFalse(parameters.getParameter("/app/absent").isPresent)
    }

    @Test
    fun `pushByteArray stores the bytes, and throws for a missing bucket`() {
        // The array holds 70,000 bytes, which is more than 64 KiB. toByte wraps, so index 256
        // gives 0 and index 200 gives -56.
        val bytes = ByteArray(70_000) { it.toByte() }
        DefaultS3Service("bucket").pushByteArray("dir/file.bin", bytes)
        assertArrayEquals(bytes, Files.readAllBytes(data.resolve("s3/bucket/dir/file.bin")))
        // A missing bucket surfaces as an ExecutionException rather than as a returned response.
        assertThrows<ExecutionException> { DefaultS3Service("absent").pushByteArray("file.bin", bytes) }
    }
}
