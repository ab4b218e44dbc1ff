/*
 * Turns IM SDK messages into UI message beans and builds the reply metadata that outgoing quoted
 * messages carry. parseMessage drops null, deleted or element-less messages, then looks for a
 * "messageReply" entry in cloudCustomData, and otherwise picks a bean by element type. Every bean
 * it picks gets setCommonAttribute and then decode. Custom elements go through parseCustomMessage,
 * which may decrypt a "tt" payload, derives a business id from the JSON and instantiates the class
 * registered for it through registerContentType. On the sending side, buildReplyMessage writes the
 * preview under the same "messageReply" key that parseReplyMessage reads back.
 */
package com.talvono.cp.util

import android.text.TextUtils
import android.util.Log
import com.talvono.cp.im.ImConfigCrypto
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean
import com.talvono.cp.im.ui.bean.QuoteMessageBean
import com.talvono.cp.im.ui.bean.ReplyPreviewBean
import com.talvono.cp.im.ui.bean.SoundMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.im.ui.bean.UnknownMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSignalingInfo

object MessageConvertUtil {

    /**
     * Maps a business id to the bean class for that custom message; registerContentType fills it
     * and parseCustomMessage reads it, and registering the same id again replaces the earlier
     * class.
     */
    private val customMessageClazzMap = HashMap<String, Class<out BaseMessageBean>>()

    fun registerContentType(businessId: String, clazz: Class<out BaseMessageBean>) {
        customMessageClazzMap[businessId] = clazz
    }

    /**
     * Never returns null: null input gives a bare UnknownMessageBean with no common attributes,
     * and isIgnoreReply lets a message be parsed as its own type even when it carries reply data.
     */
    fun parseMessage(
        v2TIMMessage: V2TIMMessage?,
        isIgnoreReply: Boolean = false
    ): BaseMessageBean {
        if (v2TIMMessage == null) {
            return UnknownMessageBean()
        }
        // status 4: deleted message, elem type 0: no element
        if (v2TIMMessage.status == 4 || v2TIMMessage.elemType == 0) {
            return UnknownMessageBean().also {
                it.setCommonAttribute(v2TIMMessage)
                it.decode(v2TIMMessage)
            }
        }
        // Reply detection runs before the element-type switch, so any message whose
        // cloudCustomData holds a readable messageReply becomes a QuoteMessageBean, or an
        // UnknownMessageBean for versions above 1, whatever its element type.
        if (!isIgnoreReply) {
            val messageBean: BaseMessageBean? = parseReplyMessage(v2TIMMessage)
            if (messageBean != null) {
                messageBean.setCommonAttribute(v2TIMMessage)
                messageBean.decode(v2TIMMessage)
                return messageBean
            }
        }
        return when (v2TIMMessage.elemType) {
            1 -> TextMessageBean()
            3 -> ImageMessageBean()
            4 -> SoundMessageBean()
            5 -> VideoMessageBean()
            2 -> parseCustomMessage(v2TIMMessage)
            10 -> MergeMessageBean()
            else -> UnknownMessageBean()
        }.also {
            // setCommonAttribute always runs before decode, the same order as the deleted-message
            // and reply paths above.
            it.setCommonAttribute(v2TIMMessage)
            it.decode(v2TIMMessage)
        }
    }

    /**
     * The bean returned here is not yet decoded; parseMessage applies setCommonAttribute and
     * decode to it afterwards.
     */
    private fun parseCustomMessage(v2TIMMessage: V2TIMMessage): BaseMessageBean {
        val signalingInfo: V2TIMSignalingInfo? =
            V2TIMManager.getSignalingManager().getSignalingInfo(v2TIMMessage)
        Log.e("ImDecrypt", "signalingInfo = $signalingInfo")
        if (signalingInfo != null) {
            return UnknownMessageBean()
        }
        // The element bytes are read as UTF-8 and first tried as an encrypted wrapper; when that
        // gives null, the same bytes are parsed directly as JSON, unless they are missing or
        // empty.
        val cloudCustomData = v2TIMMessage.customElem?.data?.toString(Charsets.UTF_8)
        val decryptedPayload = decryptCustomPayloadData(cloudCustomData)
        if (decryptedPayload == null) {
            val rawEmpty =
                v2TIMMessage.customElem?.data == null || v2TIMMessage.customElem?.data?.size == 0
            if (rawEmpty) {
                return UnknownMessageBean()
            }
        }
        val dataJson = decryptedPayload ?: v2TIMMessage.customElem?.data?.toString(Charsets.UTF_8)
        val gson = Gson()
        // Malformed JSON is logged and leaves dataMap null, which leads to the fallback text bean
        // below.
        val dataMap: HashMap<*, *>? = try {
            gson.fromJson(dataJson, HashMap::class.java)
        } catch (e: JsonSyntaxException) {
            Log.e(
                "ImDecrypt",
                "json 解析失败: ${e.message}"
            )
            null
        }
        val businessID = dataMap?.get("businessID")


        var businessId: String? = null
        // Without a businessID key an id is built from src: {"customerServicePlugin":1,"src":"7"}
        // gives "customerServicePlugin7", and a non-string src appends "null". For chatbotPlugin,
        // src is read as Double because Gson parses untyped JSON numbers as Double, so 3 gives
        // "chatbotPlugin3".
        if (businessID == null && dataMap != null) {
            if (dataMap.containsKey("customerServicePlugin")) {
                businessId = "customerServicePlugin" + (dataMap["src"] as? String)
            } else if (dataMap.containsKey("chatbotPlugin")) {
                val src = (dataMap["src"] as? Double)?.toInt()
                if (src != null) {
                    businessId =
                        "chatbotPlugin" + src
                }
            }
        }

        // A non-string businessID, such as a number, is ignored here. Because it is not null, the
        // plugin branches were skipped too, so businessId stays null.
        if (businessID is String) {
            businessId = businessID
        }

        Log.e("ImDecrypt", "businessId = $businessId")

        // A null businessId finds nothing, since registerContentType only takes non-null keys.
        val clazz = customMessageClazzMap[businessId]

        Log.e("ImDecrypt", "clazz = $clazz")

        // newInstance needs a no-argument constructor. Ids with no registered class get a
        // TextMessageBean whose text says "unsupported custom message".
        val messageBean = clazz?.newInstance() ?: TextMessageBean().apply {
            text = "不支持的自定义消息"
        }

        return messageBean
    }

    /** 解密后载荷 JSON 字符串；无字段或非云消息返回 null */
    private fun decryptCustomPayloadData(cloudCustomData: String?): String? {
        // Expects a JSON object whose "tt" string holds the ciphertext. A parse error, a missing
        // or blank "tt", a decryption exception or a blank result all give null, so the caller
        // falls back to the raw bytes.
        if (cloudCustomData.isNullOrBlank()) return null
        val txt = try {
            Gson().fromJson(cloudCustomData, HashMap::class.java)?.get("tt") as? String
        } catch (_: Exception) {
            null
        }?.takeIf { it.isNotBlank() } ?: return null
        return try {
            ImConfigCrypto.decrypt(txt).takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            Log.e("ImDecrypt", "解密异常 ${e::class.java.simpleName}: ${e.message}")
            null
        }
    }

    /**
     * Null means "not a reply". The messageReply value comes out of the untyped HashMap parse as a
     * nested map, so it is written back to JSON and read again as a typed ReplyPreviewBean; a
     * failure there also gives null.
     */
    private fun parseReplyMessage(v2TIMMessage: V2TIMMessage): BaseMessageBean? {
        val cloudCustomData = v2TIMMessage.cloudCustomData
        if (TextUtils.isEmpty(cloudCustomData)) {
            return null
        }
        return try {
            val gson = Gson()
            val customData = gson.fromJson(cloudCustomData, HashMap::class.java)
            var previewBean: ReplyPreviewBean? = null
            if (customData != null) {
                val messageReplyValue = customData["messageReply"]
                if (messageReplyValue is Map<*, *>) {
                    previewBean = try {
                        val previewJson = gson.toJson(messageReplyValue)
                        val previewType = object : TypeToken<ReplyPreviewBean>() {}.type
                        Gson().fromJson<ReplyPreviewBean>(previewJson, previewType)
                    } catch (e: Exception) {
                        null
                    }
                }
            }

            // Versions 0 and 1 become a QuoteMessageBean; a higher version is still treated as a
            // reply, but it shows as UnknownMessageBean rather than a quote.
            if (previewBean != null) {
                // only reply format version 1 is supported
                if (previewBean.version > 1) {
                    UnknownMessageBean()
                } else {
                    QuoteMessageBean(previewBean)
                }
            } else {
                null
            }
        } catch (e: JsonSyntaxException) {
            null
        }
    }


    /**
     * The abstract defaults to conversationDigest and is then replaced per type: the first image's
     * url, the video snapshot or else the video url, the sound url plus its duration as text, or
     * for msgType 2 the raw element data as UTF-8, empty when the data is missing.
     */
    fun buildReplyPreviewBean(messageBean: BaseMessageBean): ReplyPreviewBean {
        val replyPreviewBean = ReplyPreviewBean()
        var abstractContent: String? = messageBean.conversationDigest()
        replyPreviewBean.messageID = messageBean.msgId
        when (messageBean) {
            is ImageMessageBean -> {
                abstractContent = messageBean.getImageBean(0)?.url
            }

            is VideoMessageBean -> {
                abstractContent = messageBean.snapshotUrl ?: messageBean.url
            }

            is SoundMessageBean -> {
                abstractContent = messageBean.url
                replyPreviewBean.messageDuration = messageBean.duration.toString()
            }

            else -> {
                // message type 2: custom message
                if (messageBean.msgType == 2) {
                    abstractContent = (messageBean.v2TIMMessage.customElem
                        ?.data ?: ByteArray(0)).toString(Charsets.UTF_8)
                }
            }
        }

        // originalMessageBean keeps a reference to the source bean alongside the copied sender,
        // time, sequence and type.
        replyPreviewBean.apply {
            messageAbstract = abstractContent
            messageSender = messageBean.senderId
            messageNickname = messageBean.sendUserName
            messageTime = messageBean.messageTime
            messageSequence = messageBean.msgSeq
            messageType = messageBean.msgType
            originalMessageBean = messageBean
        }

        return replyPreviewBean
    }

    /**
     * Replaces any existing cloudCustomData on the message with {"messageReply": preview}. The
     * returned bean wraps the given preview directly instead of re-parsing it, then gets the same
     * setCommonAttribute and decode pair as parseMessage.
     */
    fun buildReplyMessage(
        v2TIMMessage: V2TIMMessage,
        previewBean: ReplyPreviewBean
    ): QuoteMessageBean {
        val customData = HashMap<String, Any>()
        val gson = Gson()
        customData["messageReply"] = previewBean
        v2TIMMessage.cloudCustomData = gson.toJson(customData)
        return QuoteMessageBean(previewBean).also {
            it.setCommonAttribute(v2TIMMessage)
            it.decode(v2TIMMessage)
        }
    }

}
