/*
 * Posts bytes to the gateway on a fresh thread and reports the outcome through a ResultCallback.
 * The account and device ids from the Identity are always sent as headers, followed by the
 * caller's extra headers.
 */
package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback

import java.net.HttpURLConnection
import java.net.URL

internal const val HEADER_ACCOUNT_ID = "X-Account-Id"
internal const val HEADER_DEVICE_ID = "X-Device-Id"
internal const val HEADER_USER_ID = "X-User-Id"

/**
 * POSTs [body] to [path] under the identity's gateway address on a new thread, and completes
 * [callback] there with the answer's body, or with a [NetworkException] for a non-2xx answer, or
 * with the error that stopped the call.
 */
internal fun postToGateway(
    identity: Identity,
    path: String,
    body: ByteArray,
    contentType: String,
    headers: Map<String, String>,
    callback: ResultCallback<ByteArray>,
) {
    Thread {
        val result: Result<ByteArray> = try {
            // Trailing slashes are trimmed first, so an address ending in / joined to heartbeat
            // still gets exactly one slash between them.
            val connection = URL(identity.gatewayAddress.trimEnd('/') + "/" + path)
                .openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                // Sends the body with a known Content-Length instead of buffering it; this must be
                // set before the output stream is opened.
                connection.setFixedLengthStreamingMode(body.size)
                connection.setRequestProperty("Content-Type", contentType)
                connection.setRequestProperty(HEADER_ACCOUNT_ID, identity.accountId)
                connection.setRequestProperty(HEADER_DEVICE_ID, identity.deviceId)
                // Set after the identity headers, so an extra header with the same name replaces
                // the identity value.
                headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                connection.outputStream.use { it.write(body) }

                val statusCode = connection.responseCode
                if (statusCode in 200..299) {
                    Result.Success(connection.inputStream.use { it.readBytes() })
                } else {
                    connection.errorStream?.close()
                    // For example, a 404 becomes NetworkException(404, "Gateway answered 404 Not
                    // Found for heartbeat").
                    Result.Failure(NetworkException(statusCode, "Gateway answered $statusCode ${connection.responseMessage} for $path"))
                }
            } finally {
                connection.disconnect()
            }
        } catch (exception: Exception) {
            Result.Failure(exception)
        }
        // Called exactly once, on this thread; an exception thrown by the callback itself is
        // outside the try and is not turned into a Failure.
        callback.onCompletion(result)
    }.start()
}
