/*
 * Builds a lazy list of conversation rows as a function object that is applied to a LazyListScope.
 * It reads the conversation list, the multi-select flag and the forward messages through Compose
 * State, so changes to any of them recompose the rows. Clicks on a row go to a
 * ConversationSelectAction, which gets the same selection list, type, activity and state. In
 * multi-select mode, each row also shows a checkbox whose image depends on whether that entity is
 * in the shared selection list.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.widget.SpacerWidth

class ConversationItemsContent(
    private val listDelegate: State<List<ConversationEntity>?>,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val type: Int,
    private val activity: ConversationListActivity,
    private val isSelectMultipleDelegate: State<Boolean>,
    private val messageListDelegate: State<List<ForwardMessageBean>?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The item count comes from the list size, or 0 when the list is null, so a null list
        // draws no rows. Each slot reads the current list value again by index and draws nothing
        // if that lookup yields null.
        lazyListScope.items(listDelegate.value?.size ?: 0) { index ->
            listDelegate.value?.get(index)?.let { bean ->
                Column(
                    modifier = Modifier
                        .clickableNoRipper(
                            onClick = ConversationSelectAction(
                                selectedConversationInfoList,
                                bean,
                                type,
                                activity,
                                isSelectMultipleDelegate,
                                messageListDelegate,
                            ),
                        )
                        .height(60.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The weight lets the row fill the 60dp cell except for the space the divider
                    // below takes. Without it, the row would not be sized against that fixed
                    // height.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // The checkbox and its 10dp gap are composed only in multi-select mode, so
                        // turning that mode on pushes the avatar and name 30dp to the right.
                        if (isSelectMultipleDelegate.value) {
                            // Membership is tested with contains on a SnapshotStateList<Any>, so
                            // it uses equals on the entity. Reading the list here means that
                            // adding or removing this entity recomposes the row and swaps the
                            // checkbox image.
                            Image(
                                painter = painterResource(
                                    if (selectedConversationInfoList.contains(bean)) {
                                        R.mipmap.icon_check_box_selected_2
                                    } else {
                                        R.mipmap.icon_check_box_unselect_2
                                    },
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                            )
                            SpacerWidth(10.dp)
                        }
                        // The avatar loads from the entity's image and is clipped to a 36dp
                        // circle, with cropping so the picture fills the circle.
                        AsyncImage(
                            model = bean.image,
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(36.dp)
                                .align(Alignment.CenterVertically),
                            contentScale = ContentScale.Crop, // 图片的缩放模式
                        )
                        SpacerWidth(12.dp)
                        // A non-empty remark takes priority over the name. For example, remark ""
                        // with name "Ann" shows "Ann", while remark "Boss" shows "Boss".
                        VipTextWidget(
                            text = bean.remark.ifEmpty { bean.name },
                            vip = bean.vip,
                            noBeautiful = bean.isPremiumNumber,
                            fontSize = 16.sp,
                            color = Color(0xff333333),
                            fontWeight = FontWeight.Medium,
                        )
                    }
                    // The divider closes each 60dp cell and sits under the row.
                    HorizontalDivider(color = Color(0xfff2f3f4))
                }
            }
        }
    }
}
