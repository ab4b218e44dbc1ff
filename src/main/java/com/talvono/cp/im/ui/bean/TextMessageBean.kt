/*
 * Decodes text messages, preferring an encrypted copy carried in cloudCustomData over the plain
 * text element. If that copy exists but cannot be decrypted to non-blank text, the message is
 * marked discarded. In that case its digest becomes a fixed notice instead of the text.
 */
package com.talvono.cp.im.ui.bean

import com.talvono.cp.im.ImConfigCrypto
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage

open class TextMessageBean : BaseMessageBean() {

    var text: String? = null

    override fun conversationDigest(): String {
        if (isDiscarded) {
            return "你有一条新消息"
        }
        return text ?: ""
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val encryptedText = extractEncryptedText(v2TIMMessage.cloudCustomData)

        // For example, cloudCustomData {"tt":"x"} takes this branch, while {"tt":""} or invalid
        // JSON falls through to the plain text element.
        if (!encryptedText.isNullOrBlank()) {
            val decryptedText = try {
                ImConfigCrypto.decrypt(encryptedText)
            } catch (_: Exception) {
                null
            }?.takeIf { it.isNotBlank() }

            if (decryptedText != null) {
                text = decryptedText
                return
            }

            // Reached when decrypt threw or returned blank text; the plain text element is not
            // read in this case.
            isDiscarded = true
            text = ""
            return
        }

        v2TIMMessage.textElem?.let { text = it.text }
    }

    // Encrypted text is carried in the cloud custom data under the "tt" key
    private fun extractEncryptedText(cloudCustomData: String?): String? {
        if (cloudCustomData.isNullOrBlank()) return null

        val customData = try {
            Gson().fromJson(cloudCustomData, HashMap::class.java)
        } catch (_: Exception) {
            null
        } ?: return null

        return (customData["tt"] as? String)?.takeIf { it.isNotBlank() }
    }

}
