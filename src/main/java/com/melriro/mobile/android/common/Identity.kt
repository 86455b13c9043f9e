package com.melriro.mobile.android.common

/**
 * The identity the app hands to the SDK for talking to the gateway server.
 *
 * @param gatewayAddress base address of the gateway, e.g. `https://host:port` (a setting of the app)
 * @param accountId the account the gateway keeps uploads under
 * @param deviceId this device, as the gateway knows it
 */
data class Identity(
    val gatewayAddress: String,
    val accountId: String,
    val deviceId: String,
)
