/*
 * Sends a file's bytes to the gateway under the given identity and turns the outcome into a Unit
 * result for the caller.
 */
package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback

import java.net.URLEncoder

/**
 * Uploads files to the gateway at [Identity.gatewayAddress] under the [identity].
 */
class UploadService(private val identity: Identity) : UploadRequest {
    override fun upload(fileName: String, bytes: ByteArray, callback: ResultCallback<Unit>) {
        // The name is URL-encoded into the path, so "my trip.bin" goes to "files/my+trip.bin". Any
        // throwable on the result gives a Failure; otherwise the result is Success.
        postToGateway(
            identity,
            "files/" + URLEncoder.encode(fileName, "UTF-8"),
            bytes,
            "application/octet-stream",
            emptyMap(),
        ) { result ->
            callback.onCompletion(
                result.throwable?.let { Result.Failure<Unit>(it) } ?: Result.Success(Unit)
            )
        }
    }
}
