/*
 * Draws the profile header shown inside a staggered moment grid: a 250dp box holding either a grey
 * placeholder or a cropped background image, with the avatar, VIP-styled name and one-line
 * introduction anchored along its bottom. The background URL and introduction text are read from
 * Compose State objects supplied by the caller, so changing them recomposes the header. The
 * measured height of the info row is written back into the shared userInfoHeight state. Taps on
 * the background and introduction are enabled only when isSelf is true, and they call into the
 * activity's viewModel to open albums or raise the introduction dialog flag.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * Holds the values for one profile header; isSelf gates every tap handler and the edit icon, and
 * userInfoHeight is shared state that this item writes into rather than reads.
 */
internal class UserInfoHeaderItem(
    private val isSelf: Boolean,
    private val userInfoHeight: MutableIntState,
    private val bgImage: State<String>,
    private val activity: UserMomentListActivity2,
    private val userAvatarFrameId: String?,
    private val userHead: String?,
    private val userName: String?,
    private val vip: Int,
    private val introduce: State<String>,
) {

    /**
     * Declared as an extension on LazyStaggeredGridItemScope, so it can only be called from inside
     * a staggered grid item's content lambda.
     */
    @Composable
    fun LazyStaggeredGridItemScope.Content() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // An empty URL selects the flat 0xFF4C4C4C placeholder; any non-empty string is handed
            // to Coil as the model, with no further check.
            if (bgImage.value.isEmpty()) {
                // The layout block measures the child at exactly the full incoming max width and
                // exactly 274dp high, whatever height it is offered, so the background comes out
                // taller than the 250dp box around it.
                Box(
                    modifier = Modifier
                        .clickableNoRipper(enabled = isSelf, onClick = ::onBgPlaceholderClick)
                        .fillMaxWidth()
                        .layout { measurable, constraints ->
                            val height = 274.dp
                            //横向和屏幕对齐，高度是设定演示内容特定高度
                            val placeable = measurable.measure(
                                constraints.copy(
                                    maxWidth = constraints.maxWidth,
                                    minWidth = constraints.maxWidth,
                                    maxHeight = height.roundToPx(),
                                    minHeight = height.roundToPx()
                                )
                            )
                            // Reports the forced 274dp size as this node's size and places the
                            // child at the top-left corner with no offset.
                            layout(placeable.width, placeable.height) {
                                placeable.place(0, 0)
                            }
                        }
                        .height(274.dp)
                        .background(Color(0xFF4C4C4C))
                )
            } else {
                // The image area is sized by the same forced 274dp layout as the placeholder, and
                // ContentScale.Crop fills that area by cropping any overflow instead of letting
                // the image's own aspect ratio set its size.
                AsyncImage(
                    model = bgImage.value,
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper(enabled = isSelf, onClick = ::onBgImageClick)
                        .fillMaxWidth()
                        .layout { measurable, constraints ->
                            val height = 274.dp
                            //横向和屏幕对齐，高度是设定演示内容特定高度
                            val placeable = measurable.measure(
                                constraints.copy(
                                    maxWidth = constraints.maxWidth,
                                    minWidth = constraints.maxWidth,
                                    maxHeight = height.roundToPx(),
                                    minHeight = height.roundToPx(),
                                )
                            )
                            layout(placeable.width, placeable.height) {
                                placeable.place(0, 0)
                            }
                        }
                        .height(274.dp),
                    contentScale = ContentScale.Crop
                )
            }
            // Anchored to the bottom-left of the 250dp box, with a 16dp gap below and a 14dp left
            // inset.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, top = 0.dp, end = 0.dp, bottom = 16.dp)
                    .align(Alignment.BottomStart)
                    .onGloballyPositioned {
                        // Runs on every global positioning pass, storing the row's height in
                        // pixels, not dp, including its 16dp bottom padding.
                        it.size.height.also { height ->
                            userInfoHeight.intValue = height
                        }
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                UserAvatarFrameWidget(
                    modifier = Modifier
                        .then(
                            if (userAvatarFrameId.isNullOrEmpty()) {
                                Modifier.border(2.dp, Color.White, CircleShape)
                            } else {
                                Modifier
                            }
                        ),
                    size = 70.dp,
                    frameId = userAvatarFrameId,
                    avatar = userHead
                )
                SpacerWidth(width = 10.dp)
                Column(
                    modifier = Modifier.weight(1F),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null user name is shown as an empty string.
                    VipTextWidget(
                        text = userName ?: "",
                        vip = vip,
                        fontSize = 20.sp,
                        color = Color.White,
                        fontWeight = FontWeight.Medium
                    )
                    SpacerHeight(height = 4.dp)
                    Row(
                        modifier = Modifier.clickableNoRipper(enabled = isSelf, onClick = ::onIntroduceClick),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // weight(1F, false) lets a long introduction shrink and ellipsize to leave
                        // room for the edit icon, while a short one keeps its natural width
                        // instead of filling the row.
                        Text(
                            introduce.value,
                            modifier = Modifier.weight(1F, false),
                            color = Color.White.copy(alpha = 0.85F),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // The edit icon is shown under the same isSelf condition that enables the
                        // introduction tap.
                        if (isSelf) {
                            SpacerWidth(width = 4.dp)
                            Image(
                                modifier = Modifier.size(14.dp),
                                painter = painterResource(R.mipmap.icon_edit_signature),
                                contentDescription = null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Both background handlers do the same thing: they pass the activity to the viewModel so it
     * can open the album picker.
     */
    private fun onBgImageClick() {
        activity.viewModel.openAlbums(activity)
    }

    private fun onBgPlaceholderClick() {
        activity.viewModel.openAlbums(activity)
    }

    /**
     * This only sets the dialog flag to true in the viewModel; showing the dialog and clearing the
     * flag are left to whatever observes it.
     */
    private fun onIntroduceClick() {
        activity.viewModel.setShowIntroduceDialog(true)
    }

}
