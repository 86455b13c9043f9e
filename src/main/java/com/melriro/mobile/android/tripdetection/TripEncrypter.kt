/*
 * Encrypts a trip's CSV and hands the outcome to the callback synchronously, on the calling
 * thread. Every failure, including a missing or malformed key, is caught and delivered as
 * Result.Failure instead of being thrown.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.util.Base64
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts a trip's CSV (UTF-8) with AES/GCM. The key is the Base64 AES key in the setting
 * [KEY_SETTING]; without it encryption fails. Output: the 12-byte IV, then the ciphertext with its
 * 16-byte tag.
 */
class TripEncrypter(context: Context) {
    /**
     * Holds the application context when there is one, so a short-lived context passed in is not
     * retained.
     */
    private val context: Context = context.applicationContext ?: context

    fun encrypt(trip: Trip, callback: ResultCallback<ByteArray>) {
        val result: Result<ByteArray> = try {
            val encodedKey = ImsPreferences.getString(context, KEY_SETTING, null)
                ?: throw IllegalStateException("No trip encryption key: setting $KEY_SETTING is not set")
            val key = SecretKeySpec(Base64.decode(encodedKey, Base64.DEFAULT), "AES")

            // A new random 12-byte IV for every trip, because GCM needs a unique IV for each
            // encryption under the same key.
            val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH_BITS, iv))
            // The output length is 12 plus the CSV byte length plus 16, so a 100-byte CSV gives
            // 128 bytes.
            Result.Success(iv + cipher.doFinal(trip.toCsv().toByteArray(Charsets.UTF_8)))
        } catch (e: Exception) {
            Result.Failure(e)
        }
        callback.onCompletion(result)
    }

    companion object {
        const val KEY_SETTING = "TRIP_ENCRYPTION_KEY"
        internal const val TRANSFORMATION = "AES/GCM/NoPadding"
        internal const val IV_LENGTH = 12
        internal const val TAG_LENGTH_BITS = 128
    }
}
