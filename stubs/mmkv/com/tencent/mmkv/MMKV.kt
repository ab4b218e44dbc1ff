// Stand-in for MMKV (com.tencent.mmkv), which is served only with Android-native code: the default
// instance, kept in the context's SharedPreferences file "mmkv_default", each write committed at once.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun putString(key: String, value: String?): MMKV = also { prefs.edit().putString(key, value).commit() }

    fun putBoolean(key: String, value: Boolean): MMKV = also { prefs.edit().putBoolean(key, value).commit() }

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun remove(key: String): MMKV = also { prefs.edit().remove(key).commit() }

    /** Writes are committed as they are made, so there is nothing left to apply. */
    fun apply() {}

    fun clearAll() {
        prefs.edit().clear().commit()
    }

    companion object {
        private var defaultInstance: MMKV? = null

        /** Returns the root directory, as the real library does. */
        @JvmStatic
        fun initialize(context: Context): String {
            defaultInstance = MMKV(context.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE))
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = defaultInstance ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
    }
}
