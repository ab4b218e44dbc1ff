/*
 * Fills a vertical grid with one square, 8dp-rounded, center-cropped image per URL in the list,
 * and opens a preview of the whole list at the tapped image.
 */
package com.talvono.cp.ui.moments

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

private class ImageGridContent(val imageList: List<String>?, val activity: MomentsListActivity) : Function1<VerticalGridScope, Unit> {
    override fun invoke(gridScope: VerticalGridScope) {
        // A null list yields zero cells, so nothing is drawn.
        gridScope.items(imageList?.size ?: 0) { index ->
            imageList?.get(index)?.let {
                AsyncImage(
                    modifier = Modifier
                        .clickableNoRipper {
                            // The preview gets every URL converted to LocalMedia and starts at the
                            // tapped index: tapping the second of three URLs passes index 1 and
                            // three entries.
                            activity.openPreview(index,imageList.map { item ->
                                LocalMedia.generateHttpAsLocalMedia(item)
                            }.toMutableList())
                        }
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .aspectRatio(1.0f)
                    , model = it, contentDescription = null,
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
