/*
 * Keys for custom message payloads and styling values for chat bubbles, the input field and hint
 * text. Some hint colors appear as a Compose Color, a hex string and a raw ARGB Long, so each
 * caller can use the form its drawing API accepts.
 */
package com.talvono.cp.im.custom

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Constants {
    /**
     * Same name as the businessID property of CustomResponse.
     */
    const val CUSTOM_BUSINESS_ID_KEY = "businessID"

    const val CHAT_BOT_MESSAGE_KEY = "chatbotPlugin"

    const val CHAT_BOT_BUSINESS_ID_SRC_KEY = "src"

    const val MESSAGE_FEATURE_KEY = "messageFeature"

    const val MESSAGE_REPLY_KEY = "messageReply"

    const val CUSTOMER_SERVICE_MESSAGE_KEY = "customerServicePlugin"

    const val CUSTOMER_SERVICE_BUSINESS_ID_SRC_KEY = "src"

    const val MESSAGE_ENCRYPT_PLACEHOLDER = "你有一条新消息"
    const val AT_ALL_TAG = "__kImSDK_MesssageAtALL__"

    const val CLOUD_CUSTOM_DATA_TT_KEY = "tt"

    /**
     * Plain Ints with no unit; callers must convert them, for example with dp.
     */
    const val MARGIN_TOP_BOTTOM = 8

    const val MARGIN_START_END = 20

    val OTHER_BG_COLOR = Color(0xFFFFFFFF)
    val MY_BG_COLOR = Color(0xFF0099FF)
    val BG_RADIUS = 12.dp
    val OTHER_BG_RADIUS = 12.dp
    val OTHER_TEXT_COLOR = Color(0xff333333)


    val CHAT_INPUT_BG_COLOR = Color(0xFFF2F2F2)
    val CHAT_INPUT_BG_RADIUS = 8.dp

    val MY_TEXT_COLOR = Color(0xFFFFFFFF)
    val CHAT_TEXT_SIZE = 16.sp

    /**
     * Plain Int, unlike the sp-typed CHAT_TEXT_SIZE, so the caller picks the unit.
     */
    val CHAT_HINT_TEXT_SIZE = 12
    val CHAT_HINT_TEXT_COLOR = "#ff999999"
    val CHAT_HINT_TEXT_COLOR2 = "#ff333333"
    val CHAT_HINT_TEXT_COLOR3 = "#196BA2"

    val CHAT_RED_PACKET_TEXT_COLOR_STRING = "#ff999999"
    val CHAT_RED_PACKET_TEXT_COLOR_STRING2 = "#ffF48C41"
    val CHAT_HINT_TEXT_COLOR_LONG2 = 0xff333333
    val CHAT_HINT_TEXT_COLOR_LONG = 0xff999999
    val CHAT_HINT_TEXT_COLOR_LONG3 = 0xFF196BA2
    val CHAT_RED_PACKET_TEXT_COLOR = Color(0xff999999)
    /**
     * The alpha byte 0x80 is 128 of 255, so this is white at about half opacity.
     */
    val CHAT_HINT_TEXT_BG_COLOR_LONG = 0x80FFFFFF
}
