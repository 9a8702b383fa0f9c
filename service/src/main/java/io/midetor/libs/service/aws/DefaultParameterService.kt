/*
 * Reads a single parameter value from AWS Systems Manager Parameter Store, waiting on the async
 * client's future so callers get a plain result.
 */
package io.midetor.libs.service.aws

import software.amazon.awssdk.services.ssm.SsmAsyncClient
import software.amazon.awssdk.services.ssm.model.GetParameterRequest
import java.util.Optional

class DefaultParameterService(private val ssmAsyncClient: SsmAsyncClient = defaultSsmAsyncClient()) :
    SimpleParameterService {
    override fun getParameter(key: String): Optional<String> {
        val getParameterRequest = GetParameterRequest.builder().name(key).build()

        return try {
            val parameterResponse = ssmAsyncClient.getParameter(getParameterRequest).get()
            // Safe calls turn a response without a parameter or value into an empty Optional.
            Optional.ofNullable(parameterResponse?.parameter()?.value())
        } catch (e: Exception) {
            // Any failure, including one wrapped by get(), is reported as empty rather than
            // thrown.
            Optional.empty<String>()
        }
    }
}
