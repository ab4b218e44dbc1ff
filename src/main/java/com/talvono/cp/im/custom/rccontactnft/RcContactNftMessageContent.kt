/*
 * Decodes a custom IM message's payload into an untyped string-keyed map taken from the data field
 * of a CustomResponse wrapper. It first tries decryption and falls back to the raw bytes. The data
 * getter returns null until decode has run.
 */
package com.talvono.cp.im.custom.rccontactnft

import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

import java.nio.charset.StandardCharsets

class RcContactNftMessageContent : BaseMessageBean() {

    companion object {
        const val BUSINESS_ID = "RC:ContactNtf"
    }

    private var mValue: Map<String, Any>? = null

    val data: Map<String, Any>?
        get() = mValue

    override fun decode(v2TIMMessage: V2TIMMessage) {
        // Fall back to the raw payload when decryption yields nothing
        val json = decryptCustomData(v2TIMMessage.customElem?.data?.let { String(it, StandardCharsets.UTF_8) })
            ?: v2TIMMessage.customElem?.data?.let { String(it) }
            ?: ""
        val gson = Gson()
        val response: CustomResponse<Map<String, Any>>? = gson.fromJson(
            json,
            object : TypeToken<CustomResponse<Map<String, Any>>>() {}.type
        )
        // Gson fills this map with its default types, so JSON numbers arrive as Double and nested
        // objects arrive as maps.
        mValue = response?.data
    }
}
