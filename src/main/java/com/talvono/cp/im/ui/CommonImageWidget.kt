/*
 * Shows a picture or video cover, clamped in size and rounded, with overlays for the play icon and
 * a sending spinner. Tap and long press go to handler objects that get the context, the message
 * and the image list. The long-press handler also gets the view, the dialog callback, the position
 * state and every action. Absent actions become empty lambdas, except group recall and add-emoji,
 * which stay nullable.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean

/**
 * Image or video thumbnail bubble ([path]: local file or URL). A tap previews the image among
 * [images], or plays the video; a long press opens the operation menu with the actions given
 * (none given: no menu, as for the copy drawn inside the menu). [isSending] shows a spinner.
 */
@Composable
fun CommonImageWidget(
    isRead: Boolean?,
    message: BaseMessageBean,
    images: List<BaseMessageBean>? = null,
    path: String?,
    isSending: Boolean = false,
    onDelete: (() -> Unit)? = null,
    onRecall: (() -> Unit)? = null,
    onGroupRecall: (() -> Unit)? = null,
    onMultipleChoice: (() -> Unit)? = null,
    onForward: (() -> Unit)? = null,
    onQuote: (() -> Unit)? = null,
    onAddEmoji: (() -> Unit)? = null,
    onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
) {
    val context = LocalContext.current
    val view = LocalView.current
    // Root position of the bubble, refreshed on each layout and handed to the long-press handler
    // as state.
    val position = remember { mutableStateOf(Offset.Zero) }
    Box(
        modifier = Modifier
            .onGloballyPositioned { position.value = it.positionInRoot() }
            .sizeIn(minWidth = 60.dp, minHeight = 60.dp, maxWidth = 160.dp, maxHeight = 200.dp)
            .clip(RoundedCornerShape(8.dp))
            .pointerInput(message) {
                // Unlike the other bubbles, the long-press handler is always attached here;
                // whether a delete action exists reaches it as the first argument, onDelete !=
                // null.
                detectTapGestures(
                    onTap = ImageWidgetClickHandler(message, context, images),
                    onLongPress = ImageWidgetLongPressHandler(
                        onDelete != null, view, onShowDialogCallback, context, message.isSelf, message,
                        onDelete ?: {}, onRecall ?: {}, onGroupRecall, onMultipleChoice ?: {}, onForward ?: {},
                        onQuote ?: {}, onAddEmoji, position, isRead, images, path
                    )
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the clamped box and cuts off the overflow.
        AsyncImage(model = path, contentDescription = null, contentScale = ContentScale.Crop)
        // Only video messages get the play icon, and later children of the Box draw over earlier
        // ones.
        if (message is VideoMessageBean) {
            Image(
                painter = painterResource(R.mipmap.icon_video_play),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
            )
        }
        // Drawn last, so the spinner sits above both the picture and the play icon.
        if (isSending) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
    }
}
