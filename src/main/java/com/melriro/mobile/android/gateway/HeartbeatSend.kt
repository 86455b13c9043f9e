package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.ResultCallback

/**
 * Sends the heartbeat to the gateway.
 */
interface HeartbeatSend {
    /**
     * Sends [identity], [userId] and [diagnostics]; [callback] gets the answer's body once, on a
     * background thread.
     */
    fun sendHeartbeat(
        identity: Identity,
        userId: String?,
        diagnostics: String?,
        callback: ResultCallback<ByteArray>,
    )
}
