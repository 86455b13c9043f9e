package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.ResultCallback

/**
 * Uploads one file to the gateway.
 */
interface UploadRequest {
    /**
     * Sends [bytes] under [fileName]; [callback] is called once, on a background thread.
     */
    fun upload(fileName: String, bytes: ByteArray, callback: ResultCallback<Unit>)
}
