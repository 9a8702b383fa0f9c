/*
 * Looks up a parameter value by its key.
 */
package io.midetor.libs.service.aws

import java.util.Optional

interface SimpleParameterService {
    /** Return a parameter */
    fun getParameter(key: String): Optional<String>
}
