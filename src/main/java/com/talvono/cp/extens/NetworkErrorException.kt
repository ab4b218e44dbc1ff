/*
 * IOException subtype carrying a user-facing message for network failures.
 */
package com.talvono.cp.extens

import java.io.IOException

class NetworkErrorException(message: String) : IOException(message)
