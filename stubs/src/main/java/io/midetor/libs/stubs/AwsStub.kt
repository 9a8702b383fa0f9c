// Stand-in for AWS, not AWS itself: plays the Secrets Manager, SSM and S3 calls that this library
// makes, on 127.0.0.1, over the files of a data folder.
package io.midetor.libs.stubs

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

private val mapper = ObjectMapper()

/**
 * Serves `secrets/<SecretId>`, `parameters/<Name>` and `s3/<bucket>/<key>` of [data] on
 * 127.0.0.1:[port]; port 0 picks a free one.
 */
fun startAwsStub(port: Int, data: Path): HttpServer {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    // Requests are not checked for an AWS signature here, unlike AWS, which rejects unsigned or
    // wrongly signed calls. Any request without X-Amz-Target is taken as PutObject, whatever its
    // method.
    server.createContext("/") { exchange ->
        exchange.use {
            val target = it.requestHeaders.getFirst("X-Amz-Target")
            val (status, body) = if (target == null) putObject(it, data) else jsonCall(it, target, data)
            it.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            it.responseBody.write(body)
        }
    }
    server.start()
    return server
}

/** GetSecretValue and GetParameter, JSON 1.1 protocol. */
private fun jsonCall(exchange: HttpExchange, target: String, data: Path): Pair<Int, ByteArray> {
    // Every target other than GetSecretValue is served as GetParameter in this stub, unlike AWS,
    // which answers an unknown target with an error.
    val secret = target == "secretsmanager.GetSecretValue"
    val name = mapper.readTree(exchange.requestBody)[if (secret) "SecretId" else "Name"].asText()
    val file = data.resolve(if (secret) "secrets" else "parameters").resolve(name.removePrefix("/"))
    exchange.responseHeaders["Content-Type"] = "application/x-amz-json-1.1"
    if (!Files.isRegularFile(file)) {
        val type = if (secret) "ResourceNotFoundException" else "ParameterNotFound"
        return 400 to mapper.writeValueAsBytes(mapOf("__type" to type, "message" to "$name not found"))
    }
    val value = Files.readString(file)
    return 200 to mapper.writeValueAsBytes(
        if (secret) mapOf("Name" to name, "SecretString" to value)
        else mapOf("Parameter" to mapOf("Name" to name, "Type" to "String", "Value" to value))
    )
}

/** PutObject, path style: `PUT /<bucket>/<key>`. */
private fun putObject(exchange: HttpExchange, data: Path): Pair<Int, ByteArray> {
    val path = exchange.requestURI.path.removePrefix("/")
    val bucket = data.resolve("s3").resolve(path.substringBefore('/'))
    if (!Files.isDirectory(bucket)) {
        exchange.responseHeaders["Content-Type"] = "application/xml"
        return 404 to "<Error><Code>NoSuchBucket</Code><Message>${bucket.fileName} not found</Message></Error>".toByteArray()
    }
    val raw = exchange.requestBody.readAllBytes()
    val chunked = exchange.requestHeaders.getFirst("Content-Encoding")?.contains("aws-chunked") == true
    val bytes = if (chunked) decodeChunks(raw) else raw
    val file = bucket.resolve(path.substringAfter('/'))
    Files.createDirectories(file.parent)
    Files.write(file, bytes)
    val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))
    exchange.responseHeaders["ETag"] = "\"%032x\"".format(md5)
    return 200 to ByteArray(0)
}

/** aws-chunked: `<hex size>[;...]\r\n<bytes>\r\n` until size 0; trailers are dropped. */
private fun decodeChunks(raw: ByteArray): ByteArray {
    val out = ByteArrayOutputStream()
    var at = 0
    while (true) {
        var end = at
        while (raw[end] != '\r'.code.toByte()) end++
        val size = String(raw, at, end - at).substringBefore(';').toInt(16)
        if (size == 0) return out.toByteArray()
        out.write(raw, end + 2, size)
        at = end + 2 + size + 2
    }
}

/** Arguments: port, data folder. */
fun main(args: Array<String>) {
    val server = startAwsStub(args[0].toInt(), Path.of(args[1]))
    println("AWS stand-in listening on http://127.0.0.1:${server.address.port}")
}
