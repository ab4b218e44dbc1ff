/*
 * Decodes a custom IM message that carries a group notice and draws it as a fixed-width chat
 * bubble. `decode` turns the custom element's bytes into JSON and stores the parsed `data` in
 * `mValue`, which the bubble reads for its text, so decoding must happen before the bubble is
 * shown or the text stays empty. The bubble records its window position on each layout so that a
 * long press can open `MessageOperationPopup` at that spot. The popup's delete, multiple-choice
 * and quote actions write back into the chat view model. A tap opens the group notice detail
 * screen for the bubble's `groupId`.
 */
package com.talvono.cp.im.custom.imgrpntf

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.drawToBitmap
import com.talvono.cp.R
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.MessageOperationPopup
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.ui.im.groupnotice.GroupNoticeDetailActivity
import com.talvono.cp.util.MessageConvertUtil
import com.talvono.cp.util.VibrationUtils
import com.talvono.cp.widget.SpacerHeight
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import java.nio.charset.StandardCharsets

class ImGroupNtfMessageContent : BaseMessageBean(), BaseChatC2C {

    companion object {
        /**
         * Business identifier string for this message type; nothing in this class reads it.
         */
        const val BUSINESS_ID = "IM:GrpNtf"
    }

    /**
     * Stays null until `decode` finds a `data` object. It is also null when the payload is empty,
     * and the bubble then shows an empty string.
     */
    private var mValue: ImGroupNtfResult? = null

    /**
     * Decrypts and parses the payload into `mValue`. Malformed JSON makes `Gson.fromJson` throw,
     * and nothing here catches it.
     */
    override fun decode(v2TIMMessage: V2TIMMessage) {
        // Null when the message has no custom element. In that case `decryptCustomData` receives
        // null, and the fallback below uses an empty byte array.
        val data = v2TIMMessage.customElem?.data
        // Use the raw payload when it can't be decrypted
        val json = decryptCustomData(data?.toString(StandardCharsets.UTF_8))
            ?: (data ?: ByteArray(0)).toString(Charsets.UTF_8)
        // The anonymous `TypeToken` subclass keeps the generic argument, so Gson builds
        // `ImGroupNtfResult` inside `CustomResponse` rather than a plain map. For an empty JSON
        // string Gson returns null, which leaves `mValue` null.
        val response: CustomResponse<ImGroupNtfResult>? = Gson().fromJson(
            json,
            object :
                TypeToken<CustomResponse<ImGroupNtfResult>>() {}
                .type
        )
        mValue = response?.data
    }

    override fun conversationDigest(): String {
        // The conversation list preview is the same fixed text whatever the notice says.
        return "[公告]"
    }

    /**
     * Returns a composable that captures all the arguments. The long-press handler calls this
     * method again with the same arguments to draw a copy of the bubble inside the popup.
     */
    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel,
    ): @Composable () -> Unit {
        return {
            val context = LocalContext.current
            val view = LocalView.current
            // Keyed on this message object, so a different message starts again from `Offset.Zero`
            // until its first layout reports a position.
            var position by remember(this) { mutableStateOf(Offset.Zero) }
            // The corner radii run top-start, top-end, bottom-end, bottom-start. Own messages use
            // `OTHER_BG_RADIUS` at the top-end corner, other people's messages use it at the
            // top-start corner, and the remaining corners use `BG_RADIUS`.
            Column(
                modifier = Modifier
                    .onGloballyPositioned { coordinates ->
                        position = coordinates.positionInWindow()
                    }
                    .width(248.dp)
                    .background(
                        Color.White,
                        RoundedCornerShape(
                            if (isSelf)
                                Constants.BG_RADIUS
                            else
                                Constants.OTHER_BG_RADIUS,
                            if (isSelf)
                                Constants.OTHER_BG_RADIUS
                            else
                                Constants.BG_RADIUS,
                            Constants.BG_RADIUS,
                            Constants.BG_RADIUS
                        )
                    )
                    .padding(horizontal = 14.dp)
                    .padding(top = 8.dp)
                    .pointerInput(this) {
                        // On a long press the device vibrates and the host view is captured as a
                        // bitmap for the popup background. Then `dialogWidget` is set to a popup
                        // anchored at the last recorded position, whose `onDismiss` clears it
                        // again. Because `pointerInput` is keyed on this object, the gesture
                        // detector restarts when the message changes.
                        detectTapGestures(
                            onLongPress = {
                                VibrationUtils.vibrateLongPress()
                                val bitmap = view.drawToBitmap()
                                viewModel.dialogWidget = {
                                    val mItemView = getItemView(
                                        isSelf, userId, groupId, isRead, chatBg, viewModel
                                    )
                                    MessageOperationPopup(
                                        IntOffset(position.x.toInt(), position.y.toInt()),
                                        isSelf,
                                        this@ImGroupNtfMessageContent,
                                        isGroupChat = viewModel is ChatGroupViewModel,
                                        onDelete = {
                                            if (viewModel is ChatGroupViewModel) {
                                                // The group view model deletes its own stored entry,
                                                // so the message is first looked up. If no match is
                                                // found, nothing is deleted.
                                                viewModel.findMessage(this@ImGroupNtfMessageContent)
                                                    ?.let {
                                                        // Deletes the entry that `findMessage` returned for
                                                        // this bubble.
                                                        viewModel.deleteMessage(it)
                                                    }
                                            } else if (viewModel is ChatC2CViewModel) {
                                                // The C2C view model takes this bean directly. For
                                                // any other view model type the delete action does
                                                // nothing.
                                                viewModel.deleteMessage(this@ImGroupNtfMessageContent)
                                            }
                                        },
                                        onMultipleChoice = {
                                            viewModel.multipleChoice = true
                                        },
                                        onQuote = {
                                            viewModel.referredMessage =
                                                MessageConvertUtil.buildReplyPreviewBean(this@ImGroupNtfMessageContent)
                                        },
                                        fullScreenBitmap = bitmap,
                                        content = mItemView,
                                        onDismiss = {
                                            viewModel.dialogWidget = null
                                        }
                                    )
                                }
                            },
                            onTap = {
                                GroupNoticeDetailActivity.launch(context, groupId, false)
                            }
                        )
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Long notices are cut to two lines with an ellipsis.
                Text(
                    mValue?.message ?: "",
                    color = Color(0xFF333333),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // Adds a 4 dp gap between the notice text and the divider.
                SpacerHeight(height = 4.dp)
                // Separates the notice text from the footer row.
                HorizontalDivider(
                    color = Color(0xFFF2F3F4)
                )
                // The footer row has a fixed 28 dp height, and its items are centred vertically
                // within it.
                Row(
                    modifier = Modifier
                        .height(28.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Notice icon at the start of the footer row.
                    Image(
                        painter = painterResource(id = R.mipmap.icon_group_notice),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                    )
                    // Fixed footer label meaning "group notice".
                    Text(
                        "群公告",
                        color = Color(0xFF666666),
                        fontSize = 12.sp
                    )
                    // The weighted spacer takes all remaining width, which pushes the "view
                    // details" label and the arrow to the end edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // Fixed label meaning "view details".
                    Text(
                        "查看详情",
                        color = Color(0xFF666666),
                        fontSize = 12.sp
                    )
                    // Arrow icon at the end of the footer row, after the "view details" label.
                    Image(
                        painter = painterResource(id = R.mipmap.icon_right_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                    )
                }
            }
        }
    }

    /**
     * Reports the message as non-empty even when `mValue` is null.
     */
    override fun isEmpty(): Boolean {
        return false
    }

}
