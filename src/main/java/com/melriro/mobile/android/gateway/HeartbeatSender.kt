/*
 * Maps a heartbeat onto postToGateway, using the path heartbeat and a JSON content type.
 */
package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.ResultCallback

/**
 * Sends the heartbeat to the gateway at [Identity.gatewayAddress]: the diagnostics are the body,
 * the identity and user id go in headers. The callback gets the answer's body.
 */
class HeartbeatSender : HeartbeatSend {
    override fun sendHeartbeat(
        identity: Identity,
        userId: String?,
        diagnostics: String?,
        callback: ResultCallback<ByteArray>,
    ) {
        // Null diagnostics send an empty, zero-length body, and the user id header is added only
        // when userId is not null.
        postToGateway(
            identity,
            "heartbeat",
            (diagnostics ?: "").toByteArray(Charsets.UTF_8),
            "application/json; charset=utf-8",
            userId?.let { mapOf(HEADER_USER_ID to it) } ?: emptyMap(),
            callback,
        )
    }
}
