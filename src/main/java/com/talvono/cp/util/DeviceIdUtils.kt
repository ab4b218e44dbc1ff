/*
 * Returns a per-device identifier. It uses the system ANDROID_ID when that is present; otherwise a
 * random UUID is created on first need and kept in private shared preferences, so later calls
 * return the same value.
 */
package com.talvono.cp.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

object DeviceIdUtils {

    private const val PREFS = "device_id"

    /** ANDROID_ID；取不到时用首次生成并保存的 UUID */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The same string serves as both the preferences file name and the key.
        return prefs.getString(PREFS, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(PREFS, it).apply()
        }
    }
}
