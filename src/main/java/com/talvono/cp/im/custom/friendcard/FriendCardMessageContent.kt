/*
 * Renders and decodes a friend-card chat message. decode turns a custom IM element's payload into
 * a CustomFriendsResult held in mValue, and getItemView draws a fixed-width card from that value.
 * The card records its window position on each layout, so a long press can open
 * MessageOperationPopup at that spot. The popup's delete, multi-select and quote actions are wired
 * back into the chat view model. A tap opens the user details screen, and since every field the
 * card shows comes from mValue, decode must run before the card can show real data.
 */
package com.talvono.cp.im.custom.friendcard

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.drawToBitmap
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.request.allowHardware
import com.talvono.cp.R
import com.talvono.cp.extens.truncation
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.MessageOperationPopup
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.talvono.cp.util.MessageConvertUtil
import com.talvono.cp.util.VibrationUtils
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Acts both as a list item for the chat screen and as a one-to-one custom message that can be
 * decoded from a V2TIMMessage.
 */
class FriendCardMessageContent : BaseMessageBean(), BaseChatC2C {

    /**
     * Stays null until decode runs, and each decode replaces it, with null when the payload can't
     * be parsed.
     */
    private var mValue: CustomFriendsResult? = null

    fun getData() = mValue

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {
        return {
            val context = LocalContext.current
            val view = LocalView.current
            // Window position of the card, used to place the operation popup
            val position = remember(this@FriendCardMessageContent) { mutableStateOf(Offset.Zero) }
            // The outer width is 237dp and the horizontal padding is 12dp on each side, which
            // leaves 213dp inside. The 52dp avatar and the 10dp spacer then leave 151dp for the
            // name and number column. The height is 12 + 52 + 12 + 0.5 + 28 = 104.5dp. For your
            // own messages the top-start corner uses BG_RADIUS and the top-end corner uses
            // OTHER_BG_RADIUS, and the two swap for the other side's messages.
            Column(
                modifier = Modifier
                    .onGloballyPositioned { position.value = it.positionInWindow() }
                    .width(237.dp)
                    .background(
                        color = Color.White,
                        shape =
                            RoundedCornerShape(
                                topStart = if (isSelf) Constants.BG_RADIUS else Constants.OTHER_BG_RADIUS,
                                topEnd = if (isSelf) Constants.OTHER_BG_RADIUS else Constants.BG_RADIUS,
                                bottomEnd = Constants.BG_RADIUS,
                                bottomStart = Constants.BG_RADIUS
                            )
                    )
                    .padding(horizontal = 12.dp)
                    .padding(top = 12.dp)
                    .pointerInput(this) {
                        // The pointerInput key is the message itself, so the gesture handler
                        // restarts only for a different message and keeps the other values it
                        // captured.
                        detectTapGestures(
                            onLongPress = {
                                VibrationUtils.vibrateLongPress()
                                val v = view.drawToBitmap()
                                viewModel.dialogWidget = {
                                    MessageOperationPopup(
                                        offset = IntOffset(
                                            position.value.x.toInt(),
                                            position.value.y.toInt()
                                        ),
                                        isSelf = isSelf,
                                        message = this@FriendCardMessageContent,
                                        isGroupChat = viewModel is ChatGroupViewModel,
                                        onDelete = {
                                            if (viewModel is ChatGroupViewModel) {
                                                // Group chats must first look up their own copy of
                                                // the message, and if findMessage returns null
                                                // nothing is deleted. Any view model type other than
                                                // the two checked here ignores the delete.
                                                viewModel.findMessage(this@FriendCardMessageContent)
                                                    ?.let { viewModel.deleteMessage(it) }
                                            } else if (viewModel is ChatC2CViewModel) {
                                                viewModel.deleteMessage(this@FriendCardMessageContent)
                                            }
                                        },
                                        onMultipleChoice = { viewModel.multipleChoice = true },
                                        onQuote = {
                                            viewModel.referredMessage =
                                                MessageConvertUtil.buildReplyPreviewBean(this@FriendCardMessageContent)
                                        },
                                        fullScreenBitmap = v,
                                        content = getItemView(
                                            isSelf,
                                            userId,
                                            groupId,
                                            isRead,
                                            chatBg,
                                            viewModel
                                        ),
                                        onDismiss = { viewModel.dialogWidget = null }
                                    )
                                }

                            },
                            onTap = {
                                kotlin.run {
                                    // This local userId hides the getItemView parameter of the
                                    // same name. It holds the card's user, not the chat peer, and
                                    // both values become empty strings when mValue is null.
                                    val userId = mValue?.userId.orEmpty()
                                    val code = mValue?.code.orEmpty()
                                    UserDetailsActivity.launchWithFriendCard(context, userId, code)
                                }
                            }
                        )
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier
                        .height(52.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Hardware bitmaps are turned off, so the avatar can be drawn into the
                    // software canvas that drawToBitmap uses for the long-press snapshot. The
                    // loader is remembered, so it is built once per composition of this row.
                    val imageLoader = remember { ImageLoader.Builder(context).allowHardware(false).build() }
                    AsyncImage(
                        model = mValue?.head,
                        contentDescription = null,
                        imageLoader = imageLoader,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(52.dp),
                        contentScale = ContentScale.Crop,
                    )
                    SpacerWidth(width = 10.dp)
                    Column(modifier = Modifier) {
                        // The name is passed through truncation with 8 and is then held to a
                        // single line with an ellipsis.
                        Text(
                            text = mValue?.username.truncation(8),
                            color = Color(0xFF242424),
                            fontSize = 14.sp,
                            lineHeight = 14.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        SpacerHeight(height = 2.dp)
                        // The app name from resources is joined with a fixed suffix and the card's
                        // number, and a missing number leaves only the prefix.
                        Text(
                            text = context.resources.getString(R.string.app_name) +
                                    "号：" + mValue?.no.orEmpty(),
                            color = Color(0xFF999999),
                            fontSize = 13.sp,
                        )
                    }
                }
                SpacerHeight(12.dp)
                HorizontalDivider(color = Color(0xFFF2F2F2), thickness = 0.5.dp)
                // A fixed label sits in a 28dp strip, vertically centred at the start.
                Text(
                    "个人名片",
                    modifier = Modifier
                        .height(28.dp)
                        .wrapContentSize(Alignment.CenterStart),
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                )
            }
        }

    }


    override fun decode(v2TIMMessage: V2TIMMessage) {
        val bytes = v2TIMMessage.customElem?.data
        // When decryptCustomData returns null, the raw bytes are read as UTF-8 text instead, and a
        // missing element or missing data gives an empty string.
        val data = decryptCustomData(bytes?.toString(Charsets.UTF_8))
            ?: String(bytes ?: ByteArray(0), Charsets.UTF_8)
        // The anonymous TypeToken subclass keeps the generic argument CustomFriendsResult, so Gson
        // can build the nested data object.
        val resultType = object : TypeToken<CustomResponse<CustomFriendsResult>>() {}
        val result = try {
            // Gson returns null for empty input, and JsonParseException, which covers malformed
            // JSON, is turned into null. In both cases mValue ends up null.
            Gson().fromJson(data, resultType.type) as CustomResponse<CustomFriendsResult>?
        } catch (e: JsonParseException) {
            null
        }

        mValue = result?.data
    }

    /**
     * The conversation list shows the same fixed label whatever the card holds.
     */
    override fun conversationDigest(): String = "[名片]"


    /**
     * The message is never reported empty, even when decode left mValue null.
     */
    override fun isEmpty() = false

    companion object {
        /**
         * This is a compile-time identifier for this message kind, and nothing in this class reads
         * it.
         */
        const val BUSINESS_ID = "IM:Friend:Card"
    }
}
