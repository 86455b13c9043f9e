/*
 * Reads and writes booleans and strings in one private preferences file named by PREFERENCES_NAME,
 * always through the application context.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's settings and saved state, kept in its own SharedPreferences file. Writes are committed
 * at once, so they survive the app being stopped right after.
 */
object ImsPreferences {
    private const val PREFERENCES_NAME = "ims_preferences"

    /**
     * When an Activity is passed in, only its application context is used to open the file.
     */
    private fun preferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context, key: String, default: Boolean): Boolean =
        preferences(context).getBoolean(key, default)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).commit()
    }

    @JvmStatic
    fun getString(context: Context, key: String, default: String?): String? =
        preferences(context).getString(key, default)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        // Putting a null string removes the key, so a later getString returns the default.
        preferences(context).edit().putString(key, value).commit()
    }
}
