/*
 * Composes a full-screen overlay in three layers: a blurred snapshot, a half-black dim layer, then
 * AdaptiveLayout holding the pressed bubble and a white 120dp menu column. The menu rows come from
 * the nullable callbacks in a fixed order, and each row's action is built together with onDismiss.
 * For an own message a LaunchedEffect fills readUserList, which adds a scrolling reader list above
 * the rows once it is not empty. Back and any tap that reaches the outer box both call onDismiss,
 * and the popup never removes itself.
 */
package com.talvono.cp.im.ui

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ReadMessageUser
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImUserInfo
import com.talvono.cp.widget.AdaptiveLayout
import kotlinx.coroutines.flow.first

/**
 * Long-press menu of a message. The screen snapshot [fullScreenBitmap] is shown blurred and
 * dimmed; the pressed bubble ([content]) is drawn again at [offset] with the menu beside it. Each
 * action that is given (not null) gets a row; a tap runs it and then [onDismiss]. Group recall
 * (by owner or admin) shows only in a group chat ([isGroupChat]). Above the rows, an own
 * [message] lists who has read it. A tap outside or Back closes the menu.
 */
@Composable
fun MessageOperationPopup(
    offset: IntOffset,
    isSelf: Boolean = false,
    message: BaseMessageBean? = null,
    isGroupChat: Boolean = false,
    onCopy: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    onRecall: (() -> Unit)? = null,
    onGroupRecall: (() -> Unit)? = null,
    onMultipleChoice: (() -> Unit)? = null,
    onForward: (() -> Unit)? = null,
    onQuote: (() -> Unit)? = null,
    onAddEmoji: (() -> Unit)? = null,
    fullScreenBitmap: Bitmap?,
    content: @Composable () -> Unit,
    onDismiss: () -> Unit,
) {
    BackHandler(onBack = onDismiss)
    // Callers that pass the message leave isSelf at its default.
    val isSelf = isSelf || message?.isSelf == true
    // The list is keyed on message, so a different message starts again from null (no reader list)
    // instead of showing the old readers.
    val readUserList = remember(message) { mutableStateOf<List<ReadMessageUser>?>(null) }
    // Readers are only loaded for own messages. With no message the list stays null and the reader
    // block never shows.
    if (message != null && isSelf) {
        LaunchedEffect(message) {
            // A group message lists every member who read it, as the group chat collects them;
            // loadReadUserInfo gives one reader only, the peer of a one-to-one message.
            if (message.isGroup) {
                // first() suspends until the flow emits once, so the list appears only after that
                // reply. Each name is the friend remark unless it is null or empty, in which case
                // the nickname is used.
                readUserList.value = ImManager.instance.getGroupMessageReadDetailAsFlow(message.v2TIMMessage).first().map {
                    ReadMessageUser(it.userID, it.friendRemark?.takeUnless { r -> r.isEmpty() } ?: it.nickName, it.faceUrl, 0L)
                }
                return@LaunchedEffect
            }
            // A fresh userState is handed to loadReadUserInfo. A null result from
            // ReadMessageUserLambda is dropped, which leaves an empty list and no reader block.
            val userState = mutableStateOf<ImUserInfo?>(null)
            loadReadUserInfo(message, userState)
            readUserList.value = listOfNotNull(ReadMessageUserLambda(message, userState)())
        }
    }
    // Rows appear on screen in this order. Recall needs an own message or no message at all, and
    // group recall needs isGroupChat. Both read "撤回", so a caller that passes both in a group chat
    // gets two rows with that label.
    val actions = listOfNotNull(
        onCopy?.let { "复制" to MessageOperationCopy(it, onDismiss) },
        onForward?.let { "转发" to MessageOperationForward(it, onDismiss) },
        onMultipleChoice?.let { "多选" to MessageOperationMultipleChoice(it, onDismiss) },
        onQuote?.let { "引用" to MessageOperationQuote(it, onDismiss) },
        onAddEmoji?.let { "添加表情" to MessageOperationAddEmoji(it, onDismiss) },
        onRecall?.takeIf { isSelf || message == null }?.let { "撤回" to MessageOperationRecall(it, onDismiss) },
        onGroupRecall?.takeIf { isGroupChat }?.let { "撤回" to MessageOperationGroupRecall(it, onDismiss) },
        onDelete?.let { "删除" to DeleteAndDismissAction(it, onDismiss) },
    )
    // This box covers the whole screen, and any tap not handled by a child closes the popup.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickableNoRipper(onClick = onDismiss)
    ) {
        // The snapshot is stretched to fill the screen. With no snapshot, only the dim layer is
        // drawn over whatever lies below.
        if (fullScreenBitmap != null) {
            Image(
                bitmap = fullScreenBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(25.dp),
                contentScale = ContentScale.FillBounds
            )
        }
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Color.Black.copy(alpha = 0.5f))
        )
        // isLeft is the inverse of isSelf after the merge with message.isSelf, so own messages get
        // the other placement.
        AdaptiveLayout(
            offset = offset,
            isLeft = !isSelf,
            spacing = 8.dp,
            first = content,
            second = {
                Column(
                    modifier = Modifier
                        .width(120.dp)
                        .background(Color.White, RoundedCornerShape(8.dp))
                ) {
                    if (!readUserList.value.isNullOrEmpty()) {
                        // The list is capped at 120dp, so a long reader list scrolls inside the
                        // menu instead of pushing the actions down.
                        LazyColumn(
                            modifier = Modifier
                                .heightIn(max = 120.dp)
                                .drawWithContent(ReadUserDividerDraw)
                                .padding(vertical = 8.dp),
                            content = ReadUserListContent(readUserList)
                        )
                    }
                    // Each label gets an 88dp width plus 16dp of padding on each side, which adds
                    // up to the column's 120dp.
                    actions.forEach { (label, action) ->
                        Text(
                            text = label,
                            fontSize = 14.sp,
                            color = Color(0xFF333333),
                            modifier = Modifier
                                .drawWithContent(MessageOperationDividerDrawer)
                                .clickableNoRipper(onClick = action)
                                .padding(horizontal = 16.dp, vertical = 10.dp)
                                .width(88.dp)
                        )
                    }
                }
            },
        )
    }
}
