/*
 * Handles a tap on a chat media bubble: a video message opens the full-screen player, and an image
 * message opens a preview built from the whole message list. The class is itself the (Offset) ->
 * Unit tap callback, and it ignores the offset. Other message types do nothing.
 */
package com.talvono.cp.im.ui

import android.content.Context
import androidx.compose.ui.geometry.Offset
import com.talvono.cp.extens.openPreview
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.talvono.cp.ui.moments.MinimalVideoPlayerActivity
import com.luck.picture.lib.entity.LocalMedia

internal class ImageWidgetClickHandler(
    private val message: BaseMessageBean,
    private val context: Context,
    private val images: List<BaseMessageBean>?
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (message is VideoMessageBean) {
            // A non-empty remote URL wins. Otherwise the local path is used, and it falls back to
            // an empty string when both are missing.
            if (!message.url.isNullOrEmpty()) MinimalVideoPlayerActivity.launch(
                context,
                message.url!!
            )
            else MinimalVideoPlayerActivity.launch(context, message.videoPath ?: "")
        } else if (message is ImageMessageBean) {
            // With no list, the preview starts at 0 and opens an empty item list. indexOf gives -1
            // when the message is not in the list.
            val positionItem = images?.indexOf(message) ?: 0
            val items = mutableListOf<LocalMedia>()
            images?.forEach {
                // Non-image entries are replaced by the tapped image so indexes stay aligned. For
                // example, [imgA, text, imgC] tapped on imgC gives start 2 and items [A, C, C].
                val image = it as? ImageMessageBean ?: message
                // An entry without any source cancels the whole preview
                val source = (image.path?.takeIf { path -> path.isNotEmpty() } ?: image.getImageBean(0)?.url) ?: return
                items.add(
                    if (!source.startsWith("http://") && !source.startsWith("https://")) {
                        LocalMedia.generateLocalMedia(context, source)
                    } else {
                        LocalMedia.generateHttpAsLocalMedia(source)
                    }
                )
            }
            context.openPreview(positionItem, items)
        }
    }
}
