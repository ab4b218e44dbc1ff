/*
 * Turns a custom IM message that names a sticker into a chat bubble playing an animated TGS
 * sticker. decode reads the message's custom element bytes, tries decryptCustomData, falls back to
 * the raw UTF-8 text and parses the JSON into value. getItemView then builds the sticker's asset
 * path from value's group and index. Its composable shows an 88dp animation with a time and
 * read-status badge. A long press snapshots the view and passes a MessageOperationPopup to the
 * view model through setDialogWidget, and a tap restarts playback. If value is still null when
 * composed, the path holds the text null in place of group and index.
 */
package com.talvono.cp.im.custom.tgs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.drawToBitmap

import com.talvono.cp.R
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.LocalTgsLottieAnimation
import com.talvono.cp.im.ui.MessageOperationPopup
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.DateTimeUtil
import com.talvono.cp.util.MessageConvertUtil
import com.talvono.cp.util.VibrationUtils
import com.talvono.cp.widget.SpacerWidth
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

import java.nio.charset.StandardCharsets
import java.util.Date

/**
 * Description: [TGS表情]
 */
class TgsContentMessage: BaseMessageBean(), BaseChatC2C {

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val customElemData = v2TIMMessage.customElem?.data
        val encrypted = customElemData?.toString(StandardCharsets.UTF_8)
        val decrypted = decryptCustomData(encrypted)
        // When decryption gives null, the bytes are decoded again as plain UTF-8, so unencrypted
        // payloads still parse. With no custom element at all this becomes an empty string, which
        // Gson turns into null, so value ends up null.
        val realJson = decrypted ?: customElemData?.toString(StandardCharsets.UTF_8).orEmpty()
        // The anonymous TypeToken subclass keeps the generic argument TgsBean at runtime, so Gson
        // builds a TgsBean for the envelope's data field instead of a generic map.
        value = Gson().fromJson<CustomResponse<TgsBean>>(realJson, object : TypeToken<CustomResponse<TgsBean>>() {}.type)?.data
    }

    /**
     * Holds the sticker group and index read when building the asset path on each composition.
     */
    var value: TgsBean? = null

    override fun conversationDigest() = "[表情]"
    /**
     * Always reports non-empty, so the bubble is always rendered even when value could not be
     * decoded.
     */
    override fun isEmpty() = false

    /**
     * The returned lambda captures these arguments. The long press calls getItemView again with
     * the same values to get a second copy of the bubble for the popup.
     */
    override fun getItemView(isSelf: Boolean, userId: String, groupId: String, isRead: Boolean, chatBg: String?, viewModel: BaseChatViewModel): @Composable () -> Unit {
        return {
            val context = LocalContext.current
            val message = this
            // Keyed on the message, so a slot reused for another message starts playing again. It
            // starts as true so each sticker plays once when first shown.
            var isPlaying by remember(message) { mutableStateOf(true) }
            val view = LocalView.current
            // Window position of the bubble, refreshed on every layout pass and used as the
            // popup's anchor.
            var offset by remember(message) { mutableStateOf(Offset.Zero) }
            Box(
                modifier = androidx.compose.ui.Modifier
                    .onGloballyPositioned {
                        // Window coordinates rather than parent-relative ones, so the full-window
                        // popup can line up with the bubble.
                        offset = it.positionInWindow()
                    }
                    .size(88.dp)
                    .pointerInput(message) {
                        // A long press vibrates and snapshots the whole hosting view as a bitmap
                        // to use as the popup background. A tap only restarts the animation.
                        detectTapGestures(
                            onLongPress = {
                                VibrationUtils.vibrateLongPress()
                                val messageTime = message.messageTime
                                val viewBitmap = view.drawToBitmap()
                                viewModel.setDialogWidget {
                                    val itemView = getItemView(isSelf, userId, groupId, isRead, chatBg, viewModel)
                                    // own messages younger than two minutes can be recalled instead of deleted
                                    val canDelete = isSelf && System.currentTimeMillis() - messageTime * 1000 <= 120000L
                                    // Exactly one of onDelete and onRecall is non-null. Example:
                                    // with messageTime 1000 s and now at 1,100,000 ms, the gap is
                                    // 100,000 ms, at most 120,000, so recall is offered. At
                                    // 1,130,000 ms the gap is 130,000, so only delete is offered.
                                    // Messages from others always get delete.
                                    MessageOperationPopup(
                                        offset = IntOffset(offset.x.toInt(), offset.y.toInt()),
                                        isSelf = isSelf,
                                        message = message,
                                        isGroupChat = viewModel is ChatGroupViewModel,
                                        onDelete = if (canDelete) null else {
                                            {
                                                if (viewModel is ChatGroupViewModel) {
                                                    // Group chats first look up their own copy of the
                                                    // message with findMessage. If it is not found,
                                                    // nothing is deleted.
                                                    viewModel.findMessage(message)?.run { viewModel.deleteMessage(this) }
                                                } else if (viewModel is ChatC2CViewModel) {
                                                    // One-to-one chats delete the bean directly without
                                                    // a lookup.
                                                    viewModel.deleteMessage(message)
                                                }
                                            }
                                        },
                                        onRecall = if (canDelete) {
                                            {
                                                if (viewModel is ChatGroupViewModel) {
                                                    // Recall follows the same lookup rule as delete: a
                                                    // group message that is not found is silently
                                                    // skipped.
                                                    viewModel.findMessage(message)?.run { viewModel.recallMessage(this) }
                                                } else if (viewModel is ChatC2CViewModel) {
                                                    viewModel.recallMessage(message)
                                                }
                                            }
                                        } else {
                                            // No recall for other people's messages or for own
                                            // messages older than two minutes.
                                            null
                                        },
                                        onMultipleChoice = { viewModel.setMultipleChoice(true) },
                                        onQuote = { viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message)) },
                                        fullScreenBitmap = viewBitmap,
                                        content = itemView,
                                        onDismiss = { viewModel.setDialogWidget(null) }
                                    )
                                }
                            },
                            onTap = {
                                isPlaying = true
                            }
                        )
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // The finish callback sets isPlaying to false, so the sticker stops after one run
                // and stays still until tapped.
                LocalTgsLottieAnimation("sticker/sticker_${value?.group}/AnimatedSticker (${value?.index}).tgs", modifier = Modifier.fillMaxSize(), isPlaying = isPlaying) {
                    isPlaying = false
                }
                // Bottom-right badge on a translucent black rounded background, overlaid on the
                // animation.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp
                        )
                        .background(Color.Black.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // messageTime is in seconds, so it is multiplied by 1000 for the milliseconds
                    // Date expects.
                    Text(
                        modifier = Modifier.align(Alignment.Bottom),
                        text = DateTimeUtil.formatTime2(Date(messageTime * 1000)),
                        color = Color.White,
                        fontSize = 10.sp
                    )
                    // Read status appears only on the sender's own messages.
                    if (isSelf) {
                        SpacerWidth(6.dp)
                        if (isRead) {
                            // The read state reuses the same icon, tinted green. The unread branch
                            // draws it untinted as an Image.
                            Icon(
                                painter = painterResource(id = R.mipmap.icon_unread),
                                modifier = Modifier
                                    .size(14.dp)
                                    .align(Alignment.Bottom),
                                contentDescription = null,
                                tint = Color(0xFF08E659)
                            )
                        } else {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_unread),
                                modifier = Modifier
                                    .size(14.dp)
                                    .align(Alignment.Bottom),
                                contentDescription = null
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Business identifier string for TGS sticker messages.
         */
        const val BUSINESS_ID = "IM:Tgs"
    }
}
