/*
 * Draws one card of a staggered moment grid, reading the item by index from LazyPagingItems. Type
 * 1 shows text only. Other types show a cover from the first comma-separated img entry, a play
 * overlay when the media is video, and an optional caption. Card taps run OpenMomentAction, and
 * image taps run OpenMomentFromPostAction.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems

import coil3.compose.AsyncImage

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyMomentResult
import com.luck.picture.lib.entity.LocalMedia

@Composable
fun LazyStaggeredGridItemScope.MomentItem(
    dataServerFlow: LazyPagingItems<MyMomentResult>,
    item: Int,
    activity: UserMomentListActivity2,
) {
    // Indexing LazyPagingItems can return null for a placeholder that has not loaded yet, and the
    // card then emits nothing rather than an empty shell.
    val itemData = dataServerFlow[item] ?: return
    // Clickable comes before padding, so the margin around the white card is also tappable;
    // background and then clip give the card and its contents 8dp rounded corners.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .clickableNoRipper(onClick = OpenMomentAction(activity, itemData))
            .fillMaxWidth(1f)
            .padding(horizontal = 8.dp)
            .padding(top = 0.dp, bottom = 12.dp)
            .background(Color.White, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
    ) {
        // Type 1 is rendered as text only, with up to five lines; any other value is treated as a
        // media post.
        if (itemData.type == 1) {
            Text(
                text = itemData.content ?: "",
                modifier = Modifier.padding(8.dp),
                color = Color(0xFF242424),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 5
            )
        } else {
            // img holds comma-separated URLs; for example, "a.jpg,b.jpg" gives two entries, and
            // only "a.jpg" becomes the cover, while a null img leaves the cover model null.
            val images = itemData.img?.split(",")
            // This inner clickable catches taps on the image before the card's handler does; the
            // 177/220 width-to-height ratio makes a 177dp-wide cell 220dp tall.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .clickableNoRipper(onClick = OpenMomentFromPostAction(activity, itemData))
                    .fillMaxWidth(1f)
                    .aspectRatio(177F / 220F)
            ) {
                // Keyed on img, so the mime check reruns only when the image string changes, not
                // on every recomposition.
                val isVideo = remember(itemData.img) {
                    LocalMedia.generateHttpAsLocalMedia(
                        itemData.img
                    ).mimeType.startsWith("video")
                }
                AsyncImage(
                    model = images?.firstOrNull(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxSize()
                )
                // Videos get a half-transparent black layer with a centred 32dp play icon over the
                // cover.
                if (isVideo) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                Color.Black.copy(alpha = 0.5f),
                                RoundedCornerShape(8.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.icon_video_play),
                            contentDescription = null,
                            modifier = Modifier.size(32.dp)
                        )
                    }
                }
            }
            // The caption appears only for non-empty content and is capped at three lines, fewer
            // than the five allowed for text-only posts.
            if (itemData.content?.isNotEmpty() == true) {
                Text(
                    text = itemData.content,
                    modifier = Modifier.padding(8.dp),
                    color = Color(0xFF242424),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
        }
    }
}
