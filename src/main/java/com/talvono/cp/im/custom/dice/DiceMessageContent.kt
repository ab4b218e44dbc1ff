package com.talvono.cp.im.custom.dice

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.view.drawToBitmap
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.entity.DiceEntity
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.MessageOperationPopup
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.delay

/**
 * 骰子消息
 */
class DiceMessageContent : BaseMessageBean(), BaseChatC2C {

    companion object {
        const val BUSINESS_ID = "IM:Dice" // 自定义消息业务ID
    }
    var mValue: Map<String, Any>? = null

    override fun conversationDigest(): String {
        return "[骰子]"
    }

    /**
     * Falls back to 6 when the value is missing or not an integer, so "dice$diceNum.gif" still
     * names an asset, e.g. "dice6.gif".
     */
    internal val diceNum: Int
        get() = mValue?.get("diceNum")?.toString()?.toIntOrNull() ?: 6

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val customData = v2TIMMessage.customElem?.data?.toString(StandardCharsets.UTF_8)
        // If decryptCustomData returns null, the raw bytes are read as UTF-8 JSON instead.
        val jsonString = decryptCustomData(customData) ?: String(v2TIMMessage.customElem?.data ?: ByteArray(0), Charsets.UTF_8)
        val gson = Gson()
        val type = object : TypeToken<CustomResponse<Map<String, Any>>>() {}.type
        val customMessage: CustomResponse<Map<String, Any>> = gson.fromJson(jsonString, type)
        // A payload without data leaves mValue null, which makes diceNum fall back to 6.
        mValue = customMessage.data
    }

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {
        return {
            val view = LocalView.current
            // Starts true so nothing animates while the database lookup is still running.
            val showOnlyFirstFrame = remember { mutableStateOf(true) }
            // Without msgId no play record can be kept, so the dice stays on its first frame.
            if (msgId != null) {
                // Play the animation only the first time this message is shown, then freeze on the first frame
                LaunchedEffect(Unit) {
                    val entity = AppDatabase.getDatabase(MyApplication.instance).getDiceDao().getDice(msgId ?: "")
                    // An existing record means this message has already played, so freeze at once.
                    showOnlyFirstFrame.value = entity != null
                    if (showOnlyFirstFrame.value) return@LaunchedEffect
                    // The record is written before the delay, so recomposing or scrolling back
                    // during playback does not replay it.
                    AppDatabase.getDatabase(MyApplication.instance).getDiceDao().insertDice(DiceEntity(msgId ?: ""))
                    // The animation is allowed about one second before freezing.
                    delay(1000)
                    showOnlyFirstFrame.value = true
                }
            }
            ControlledGifPlayer(
                this,
                "dice$diceNum.gif",
                0,
                showOnlyFirstFrame.value,
                Modifier.size(68.dp)
            ) {
                // Captures the current view so the popup can draw over a snapshot.
                val bitmap = view.drawToBitmap()
                viewModel.setDialogWidget {
                    MessageOperationPopup(
                        popupPosition = IntOffset(it.x.toInt(), it.y.toInt()),
                        isSelf = isSelf,
                        msg = this,
                        isGroupMessage = viewModel is ChatGroupViewModel,
                        onDeleteMessageClick = {
                            val viewModel = viewModel
                            if (viewModel is ChatGroupViewModel) {
                                // Group deletion first looks up the matching message; if none is
                                // found, nothing is deleted.
                                viewModel.findMessage(this)?.let { message ->
                                    viewModel.deleteMessage(message)
                                }
                            } else if (viewModel is ChatC2CViewModel) {
                                viewModel.deleteMessage(this)
                            }
                        },
                        onMultipleChoiceClick = {
                            viewModel.setMultipleChoice(true)
                        },
                        onReplyMessageClick = {
                            viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(this))
                        },
                        bitmap = bitmap,
                        icon = {
                            ControlledGifPlayer(
                                this,
                                "dice$diceNum.gif",
                                0,
                                showOnlyFirstFrame.value,
                                Modifier.size(68.dp)
                            ) {

                            }
                        },
                        onDismissRequest = {
                            viewModel.setDialogWidget(null)
                        }
                    )
                }
            }
        }
    }

    /**
     * A dice message always counts as non-empty.
     */
    override fun isEmpty(): Boolean {
        return false
    }
}
