/*
 * Turns a custom IM message's JSON payload into a list of mixed parts and builds the conversation
 * digest from the parts of type "text".
 */
package com.talvono.cp.im.custom

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

class GroupMixMessageContent : BaseMessageBean() {
	companion object{
		const val BUSINESS_ID = "IM:Mix"
	}
	private var mValue:List<CustomMixResult>? = null
	override fun conversationDigest(): String {
		// Joins the text parts with single spaces, treating a null text as empty; a null list
		// gives an empty digest.
		return mValue?.filter { it.type=="text" }?.joinToString(" ") { it.text?:"" }?: ""
	}

	override fun decode(v2TIMMessage: V2TIMMessage) {
		val bytes = v2TIMMessage.customElem?.data
		val customData = bytes?.let { String(it) }
		// If decryptCustomData returns null, the raw bytes are parsed as UTF-8 instead.
		val decryptedCustomData = decryptCustomData(customData) ?: String(bytes ?: ByteArray(0), Charsets.UTF_8)
		val data: CustomResponse<List<CustomMixResult>>? = Gson().fromJson(
			decryptedCustomData,
			object : TypeToken<CustomResponse<List<CustomMixResult>>>() {}.type
		)
		mValue = data?.data
	}

	val data
		get() = mValue
}
