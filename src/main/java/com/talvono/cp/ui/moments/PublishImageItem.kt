/*
 * Draws one square grid cell for the media item at a given index: a cropped thumbnail with rounded
 * corners, and a small remove icon pinned to its top-end corner. The cell reads imageList on every
 * composition. Tapping the icon builds an ImageRemoveAction, which hands the view model a list
 * without this item.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.util.ImageUtils
import com.luck.picture.lib.entity.LocalMedia

// Image grid item with a remove button
class PublishImageItem(
    private val imageList: State<List<LocalMedia>?>,
    private val activity: PublishMomentActivity
) {
    @Composable
    operator fun invoke(index: Int) {
        // get throws if index is out of range. Only a null list returns early, and then nothing is
        // drawn.
        val item = imageList.value?.get(index) ?: return
        // Videos show a thumbnail from ImageUtils.getVideoThumb, and any other MIME type loads
        // realPath directly.
        val isVideo = item.mimeType.startsWith("video")
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            AsyncImage(
                model = if (isVideo) ImageUtils.getVideoThumb(item.realPath) else item.realPath,
                contentDescription = null,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .fillMaxSize(),
                contentScale = ContentScale.Crop,
            )

            // The offset of 8dp across and -8dp up pushes the 16dp icon partly outside the cell's
            // top-end corner.
            Image(
                modifier = Modifier
                    .clickableNoRipper(onClick = ImageRemoveAction(activity, imageList, item))
                    .size(16.dp)
                    .align(Alignment.TopEnd)
                    .offset(8.dp, (-8).dp),
                painter = painterResource(R.mipmap.icon_remove_image),
                contentDescription = null,
            )
        }
    }
}
