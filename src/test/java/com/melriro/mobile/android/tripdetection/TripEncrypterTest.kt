/*
 * Checks that TripEncrypter encrypts a trip's CSV with the AES key stored Base64-encoded under
 * TRIP_ENCRYPTION_KEY. The output is a 12-byte GCM IV followed by the ciphertext and a 128-bit
 * tag. When no key is stored, the result is a Failure.
 */
package com.melriro.mobile.android.tripdetection

import android.util.Base64
import com.melriro.mobile.android.common.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

@RunWith(RobolectricTestRunner::class)
class TripEncrypterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val trip = Trip(1).apply {
        addRecord(StringRecord(999, "stop,device-1,1", 7))
        addRecord(ShortDoubleArrayRecord(doubleArrayOf(36.0), 13, 8))
    }

    /**
     * The callback must run before encrypt returns. Otherwise result is still null and the !!
     * throws.
     */
    private fun encrypt(): Result<ByteArray> {
        var result: Result<ByteArray>? = null
        TripEncrypter(context).encrypt(trip) { result = it }
        return result!!
    }

    @Test
    fun encryptsTheTripCsvWithTheKeyFromTheSetting() {
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        ImsPreferences.putString(context, "TRIP_ENCRYPTION_KEY", Base64.encodeToString(key.encoded, Base64.NO_WRAP))

        val bytes = encrypt().value!!

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // Bytes 0 to 11 are the IV. doFinal takes the rest, and the tag check fails if the key or
        // data differ.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, 12))
        assertEquals(trip.toCsv(), String(cipher.doFinal(bytes, 12, bytes.size - 12), Charsets.UTF_8))
    }

    @Test
    fun failsWithoutAKey() {
        assertTrue(encrypt() is Result.Failure)
    }
}
