/*
 * Validates from Bluetooth link events. start registers a receiver for ACL connect and disconnect
 * broadcasts on the application context, and each broadcast goes straight to the callback: connect
 * validates and disconnect discards. stop unregisters the receiver.
 */
package com.melriro.mobile.android.tripdetection.validators

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.melriro.mobile.android.tripdetection.TripValidator
import com.melriro.mobile.android.tripdetection.TripValidatorCallbackListener

/**
 * Validates from a device the phone connects to: a Bluetooth connection validates the trip, a
 * disconnection discards it.
 */
class DeviceTripValidator(callback: TripValidatorCallbackListener, private val context: Context) :
    TripValidator(callback) {

    private var receiver: BroadcastReceiver? = null

    /**
     * start is paired with one stop: receiver keeps only the latest receiver, so a second start
     * without a stop leaves the earlier receiver registered.
     */
    override fun start(context: Context, timestamp: Long) {
        val deviceReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    BluetoothDevice.ACTION_ACL_CONNECTED -> callback.onTripValidated()
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> callback.onTripDiscarded("Device disconnected")
                }
            }
        }
        receiver = deviceReceiver
        // Registered on the constructor's application context, the same one stop unregisters from.
        // RECEIVER_NOT_EXPORTED keeps other apps from sending broadcasts to it.
        ContextCompat.registerReceiver(
            this.context.applicationContext,
            deviceReceiver,
            IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun stop(context: Context) {
        // Without a prior start, receiver is null and nothing is unregistered.
        receiver?.let { this.context.applicationContext.unregisterReceiver(it) }
        receiver = null
    }
}
