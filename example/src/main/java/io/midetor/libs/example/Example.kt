/*
 * Reads a database secret and prints its JDBC URL, prints a parameter value, then uploads a local
 * file to a bucket under its bare file name and prints the ETag that comes back.
 */
package io.midetor.libs.example

import io.midetor.libs.service.aws.DefaultParameterService
import io.midetor.libs.service.aws.DefaultS3Service
import io.midetor.libs.service.aws.DefaultSecretsService
import java.nio.file.Files
import java.nio.file.Path

/**
 * Arguments: database secret id, parameter name, file to upload, bucket.
 */
fun main(args: Array<String>) {
    // Fewer than four arguments make this destructuring throw an index error.
    val (secretId, parameterName, file, bucket) = args
    val jdbcUrl = DefaultSecretsService().getSecretDatabaseCredentials(secretId).map { it.getJdbcUrl() }
    println(jdbcUrl.orElse("secret $secretId is missing"))
    println(DefaultParameterService().getParameter(parameterName).orElse("parameter $parameterName is missing"))
    val path = Path.of(file)
    val response = DefaultS3Service(bucket).pushByteArray(path.fileName.toString(), Files.readAllBytes(path))
    println("uploaded ${path.fileName} to $bucket, ETag ${response?.eTag()}")
}
