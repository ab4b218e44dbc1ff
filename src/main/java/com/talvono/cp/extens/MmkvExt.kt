/*
 * Thin wrappers over the default MMKV instance for reading, writing and deleting string-keyed
 * values, plus storage of the signed-in user's profile. The profile is kept as JSON under
 * "userInfo_new": setUserInfo writes it and getUserInfo decodes it with Gson on every call.
 */
package com.talvono.cp.extens

import com.talvono.cp.result.UserInfoResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

fun String.removeMmkvKey() {
    MMKV.defaultMMKV().remove(this).apply()
}

@JvmName("removeMmkvKeyOf") fun removeMmkvKey(key: String) = key.removeMmkvKey()

fun String.putMmkvValue(value: Any) {
    // Strings and Booleans keep their own types; any other value, numbers included, is stored as
    // its toString text, so read it back with getMmkvValue.
    if (value is String) {
        MMKV.defaultMMKV().putString(this, value as String)
    } else if (value is Boolean) {
        MMKV.defaultMMKV().putBoolean(this, value as Boolean)
    } else {
        MMKV.defaultMMKV().putString(this, value.toString())
    }
}

@JvmName("putMmkvValueOf") fun putMmkvValue(key: String, value: Any) = key.putMmkvValue(value)

fun String.getMmkvValue(): String? {
    return MMKV.defaultMMKV().getString(this, null)
}

@JvmName("getMmkvValueOf") fun getMmkvValue(key: String) = key.getMmkvValue()

fun String.getMmkvBooleanValue(defaultValue: Boolean = false) =
    MMKV.defaultMMKV().getBoolean(this, defaultValue)

@JvmName("getMmkvBooleanValueOf")
fun getMmkvBooleanValue(key: String, defaultValue: Boolean = false) = key.getMmkvBooleanValue(defaultValue)

fun String.getMmkvIntValue(defaultValue: Int = -1) =
    MMKV.defaultMMKV().getInt(this, defaultValue)

fun mmkvSave(s: String, v: String? = "") {
    MMKV.defaultMMKV().putString(s, v)
}

fun mmkvGet(s: String): String? {
    return MMKV.defaultMMKV().getString(s, null)
}

/**
 * The receiver is ignored; the call wipes every key in the default instance, the stored profile
 * included.
 */
fun Any.clearAllMMkvData() {
    MMKV.defaultMMKV().clearAll()
}

fun String.setUserInfo() {
    "userInfo_new".putMmkvValue(this)
}

@JvmName("setUserInfoOf") fun setUserInfo(json: String) = json.setUserInfo()

fun Any.getUserInfo(): UserInfoResult? {
    // Returns null only when no profile string is stored under the key.
    val userInfo = "userInfo_new".getMmkvValue()
    if (userInfo != null) {
        val userInfoResult: UserInfoResult =
            Gson().fromJson(userInfo, object : TypeToken<UserInfoResult>() {}.type)
        return userInfoResult
    }
    return null
}

@JvmName("getUserInfoOf") fun getUserInfo(any: Any) = any.getUserInfo()

/**
 * The stored profile of the signed-in user; read only where one is stored.
 */
val userInfo: UserInfoResult get() = Any().getUserInfo()!!
