/*
 * Fills a vertical grid with one square, rounded, center-cropped image per URL and opens a
 * full-screen preview on tap. The caller hands in the grid scope. For each index the item loads
 * that URL asynchronously with Coil. A click converts the whole URL list into preview media, so
 * the viewer starts at the tapped picture and can page through the rest.
 */
package com.talvono.cp.ui.moments

import android.app.Activity

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.openPreview
import com.talvono.cp.widget.VerticalGridScope
import com.luck.picture.lib.entity.LocalMedia

/**
 * 图片网格内容
 */
class ImageGridContent(
    private val imageList: List<String>?,
    private val activity: Activity,
): (VerticalGridScope) -> Unit {
    override fun invoke(scope: VerticalGridScope) {
        // A null list yields zero items, so the grid stays empty instead of failing.
        scope.items(imageList?.size ?: 0) { index ->
            imageList?.get(index)?.let { imageUrl ->
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper {
                            // The grid index is passed as the start position, which matches the
                            // order of the converted list.
                            openPreview(
                                activity,
                                index,
                                imageList.map { LocalMedia.generateHttpAsLocalMedia(it) }
                                    .toMutableList()
                            )
                        }
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
