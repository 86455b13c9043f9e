package com.melriro.mobile.android.common

import java.io.IOException

/**
 * The gateway answered with a non-success HTTP [statusCode].
 */
class NetworkException(val statusCode: Int, message: String) : IOException(message)
