/*
 * Builds the Compose rows for the group and friend settings screens. The first is a member grid
 * with an add tile and an optional remove tile. The others are setting rows that end in a switch,
 * a grey value with an optional arrow, a check box or a round avatar. No row keeps state of its
 * own: the caller passes current values in and receives taps or switch changes through callbacks.
 * Most rows share one shape: a title through GroupSettingTitleText, then a weighted spacer or
 * weighted text that pushes the trailing part to the right edge, and on some rows a thin divider
 * underneath.
 */
package com.talvono.cp.ui.im.groupsetting

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.interaction.CustomSwitch
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * Lays out the member section as a clickable header with the member total, then a 4-column grid of
 * heads followed by the add tile and, when removeMember is given, a remove tile. The grid's height
 * is set from the cell count below, not measured from its content.
 */
@Composable
fun GroupSettingManager(
    list: List<GroupNumberResult>,
    onHeadClick: (GroupNumberResult) -> Unit,
    addFriend: () -> Unit,
    onIntoManager: () -> Unit,
    removeMember: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 11.dp)
    ) {
        SpacerHeight(10.dp)
        // The whole header row, text and arrow together, calls onIntoManager.
        Row(
            Modifier.clickableNoRipper(onClick = onIntoManager),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The count is list.size, the full member total, even when the grid shows fewer heads.
            Text(
                "群聊人员（${list.size}）",
                Modifier.weight(1f),
                style = TextStyle(color = Color.Black, fontSize = 15.sp)
            )

            Image(painter = painterResource(R.mipmap.icon_profile_into), contentDescription = null)
        }
        SpacerHeight(16.dp)

        // At most 7 member heads are shown (6 with the remove tile). The tiles follow them, so 10
        // members give 7 heads plus 1 add tile, which fills two rows of 4.
        val tiles = if (removeMember != null) 2 else 1
        // Example with the remove tile: tiles is 2, so 7 or more members cap size at 6, while 5
        // members stay at 5, giving 7 cells and the taller grid.
        var size = if (list.size >= 9 - tiles) {
            8 - tiles
        } else {
            list.size
        }
        // The height comes from the cell count. With more than 4 cells, the heads plus the tiles
        // take two rows, so 160dp is used. Otherwise the grid is 72dp.
        val height = if (size + tiles > 4) {
            160.dp
        } else {
            72.dp
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            Modifier.fillMaxWidth().height(height),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Only the first size indices are rendered; each head gets the whole list, its index
            // and onHeadClick.
            items(size) {
                GroupSettingManagerHead(list = list, index = it, onHeadClick = onHeadClick)
            }

            // The add tile always takes the cell right after the last head.
            item {
                GroupSettingAddFriend(addFriend)
            }
            // The remove tile, for the owner and admins, follows the add tile.
            if (removeMember != null) item {
                GroupSettingAddFriend(removeMember, R.mipmap.icon_remove_member)
            }
        }
    }
}


/**
 * Two overloads draw a title. This one fixes the size at 14sp and takes only a colour, while the
 * next takes a full TextStyle. GroupSettingHeadItem uses this one, and the other rows use the
 * style overload.
 */
@Composable
fun GroupSettingTitleText(
    value: String,
    color: Color
) {
    Text(
        text = value,
        style = TextStyle(
            color = color,
            fontSize = 14.sp
        )
    )
}

@Composable
fun GroupSettingTitleText(
    value: String,
    style: TextStyle
) {
    Text(
        text = value,
        style = style
    )
}

/**
 * A setting row that ends in a switch. The height is fixed at 54dp, and the caller's modifier is
 * applied after that height but before the side padding, so anything it draws also covers the
 * padded edges.
 */
@Composable
fun GroupSettingItem(
    modifier: Modifier = Modifier,
    title: String,
    isSwitch: Boolean,
    leftTextStyle: TextStyle = TextStyle(
        color = Color(0xFF242424),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    ),
    padding: Dp = 15.dp,
    isShowLine: Boolean = true,
    isVip: Boolean = false,
    onSwitchChange: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .then(modifier)
            .padding(horizontal = padding)
    ) {
        // weight(1f) gives this Row all the height the divider leaves, so the title and switch
        // stay centred above the line at the bottom. The other overloads repeat this.
        Row(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GroupSettingTitleText(
                value = title,
                style = leftTextStyle
            )

            // The badge sits right after the title and before the spacer, so it moves with the
            // title's length.
            if (isVip) {
                SpacerWidth(4.dp)
                Image(
                    painter = painterResource(R.mipmap.icon_vip_function_description),
                    contentDescription = null,
                    modifier = Modifier.size(width = 48.dp, height = 16.dp)
                )
            }

            // The weighted spacer takes the free width and pushes the switch to the right edge;
            // the fixed 10dp after it keeps a gap when the title fills the row.
            Spacer(Modifier.weight(1f))

            SpacerWidth(10.dp)

            // The value from CustomSwitch's callback is negated before it reaches onSwitchChange.
            // GroupSettingSwitchItem does the same, while FriendSettingItem forwards the value
            // unchanged.
            CustomSwitch(isSwitch) {
                onSwitchChange(!it)
            }
        }

        if (isShowLine) {
            HorizontalDivider(
                thickness = 0.5.dp,
                color = Color(0xFFEDEDED)
            )
        }
    }
}

/**
 * A setting row that shows a grey value at its right end. isInto both enables the click and adds
 * the arrow, so a row without the arrow ignores taps.
 */
@Composable
fun GroupSettingItem(
    modifier: Modifier = Modifier,
    title: String,
    value: String,
    isInto: Boolean = false,
    leftTextStyle: TextStyle = TextStyle(
        color = Color(0xFF242424),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    ),
    padding: Dp = 15.dp,
    ifShowLine: Boolean = true,
    onClick: () -> Unit = {}
) {
    // clickableNoRipper comes first in the chain, so the tap area covers the padding and the
    // caller's modifier too.
    Column(
        modifier = Modifier
            .clickableNoRipper(enabled = isInto, onClick)
            .fillMaxWidth()
            .height(54.dp)
            .then(modifier)
            .padding(horizontal = padding)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GroupSettingTitleText(
                value = title,
                style = leftTextStyle
            )

            SpacerWidth(10.dp)

            // Unweighted children are measured first, so the title gets its full width and the
            // value gets what is left, cut to one end-aligned line with an ellipsis. Example: a
            // long group name shows its start and ends in an ellipsis beside the arrow.
            Text(
                text = value,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            )

            if (isInto) {
                SpacerWidth(4.dp)

                Image(
                    painter = painterResource(R.mipmap.icon_right_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        if (ifShowLine) {
            Divider(
                thickness = 0.5.dp,
                color = Color(0xFFEBEBEB)
            )
        }
    }
}

/**
 * A selectable row with a check box on the right. Unlike the other overloads, its click is always
 * enabled, its height is 48dp and its side padding is a fixed 15dp.
 */
@Composable
fun GroupSettingItem(
    modifier: Modifier = Modifier,
    title: String,
    isSelect: Boolean = false,
    leftTextStyle: TextStyle = TextStyle(
        color = Color(0xFF242424),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    ),
    ifShowLine: Boolean = true,
    onClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .clickableNoRipper(onClick = onClick)
            .fillMaxWidth()
            .height(48.dp)
            .then(modifier)
            .padding(horizontal = 15.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            GroupSettingTitleText(
                value = title,
                style = leftTextStyle
            )

            SpacerWidth(10.dp)

            Spacer(Modifier.weight(1f))

            // isSelect only picks which of the two images is drawn. The row keeps no selection of
            // its own, so the caller must flip the value in onClick.
            if (isSelect) {
                Image(
                    painter = painterResource(R.mipmap.icon_check_box_selected_2),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            } else {
                Image(
                    painter = painterResource(R.mipmap.icon_check_box_unselect_2),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        if (ifShowLine) {
            Divider(
                thickness = 0.5.dp,
                color = Color(0xFFF2F2F2)
            )
        }
    }
}

/**
 * A pill-shaped row with a leading icon, where rightType picks the trailing part. 1 adds an arrow
 * and enables the click, 2 adds a switch, and any other value shows only the text and ignores
 * taps.
 */
@Composable
fun FriendSettingItem(
    @DrawableRes icon: Int,
    title: String,
    value: String,
    rightType: Int = 0,
    isSwitch: Boolean? = null,
    onSwitchChange: ((Boolean) -> Unit)? = null,
    leftTextStyle: TextStyle = TextStyle(
        color = Color(0xFF474747),
        fontSize = 16.sp
    ),
    onClick: () -> Unit = {},
) {
    val enabled = rightType == 1

    // The modifier order matters. The first padding is an outer margin that still lies inside the
    // tap area. The background then draws the pill over the remaining 56dp box, and the second
    // padding insets the content within the pill. A 100dp corner is more than half of 56dp, so the
    // ends are fully round.
    Row(
        modifier = Modifier
            .clickableNoRipper(enabled, onClick)
            .padding(horizontal = 18.dp)
            .fillMaxWidth()
            .height(56.dp)
            .background(Color(0xFFF6F6F6), RoundedCornerShape(100.dp))
            .padding(horizontal = 30.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Image(painter = painterResource(icon), contentDescription = null)

        SpacerWidth(12.dp)

        GroupSettingTitleText(
            value = title,
            style = leftTextStyle
        )

        SpacerWidth(12.dp)

        Spacer(Modifier.weight(1f))

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = value,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = TextStyle(
                    color = Color(0xFF474747),
                    fontSize = 16.sp
                )
            )

            when (rightType) {
                1 -> {
                    SpacerWidth(10.dp)

                    Image(
                        painter = painterResource(R.mipmap.icon_profile_into),
                        contentDescription = null
                    )
                }

                2 -> {
                    SpacerWidth(10.dp)

                    // A null isSwitch is drawn as off, and a null onSwitchChange drops the change.
                    CustomSwitch(isSwitch ?: false) {
                        onSwitchChange?.invoke(it)
                    }
                }
            }
        }
    }
}

/**
 * A row with a title and a 30dp round avatar that Coil loads from head. isInto enables the click
 * and adds the arrow after the avatar.
 */
@Composable
fun GroupSettingHeadItem(
    leftTextColor: Color = Color(0xFF17171C),
    title: String,
    head: String,
    isInto: Boolean = false,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .clickableNoRipper(enabled = isInto, onClick = onClick)
            .padding(start = 16.dp, end = 10.dp)
            .fillMaxWidth()
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GroupSettingTitleText(
            value = title,
            color = leftTextColor
        )

        Spacer(Modifier.weight(1f))

        // clip before size crops the image to a circle within the 30dp box, and ContentScale.Crop
        // fills that box without empty bands.
        AsyncImage(
            model = head,
            contentDescription = "",
            modifier = Modifier
                .clip(CircleShape)
                .size(30.dp),
            contentScale = ContentScale.Crop
        )

        if (isInto) {
            Image(
                painter = painterResource(R.mipmap.icon_profile_into),
                contentDescription = null
            )
        }
    }
}

/**
 * Previews the value row with its arrow, using sample text.
 */
@Composable
@Preview
private fun GroupSettingItemPreview() {
    GroupSettingItem(
        title = "群聊昵称",
        value = "xxx",
        isInto = true
    )
}

/**
 * A row with a title, a small grey hint and a switch, with no row click of its own. padding is an
 * Int turned into dp, 20 by default.
 */
@Composable
fun GroupSettingSwitchItem(
    padding: Int = 20,
    leftTextStyle: TextStyle = TextStyle(
        color = Color(0xFF474747),
        fontSize = 16.sp
    ),
    title: String,
    isSwitch: Boolean,
    value: String = "",
    onSwitchChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(horizontal = padding.dp)
            .fillMaxWidth()
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GroupSettingTitleText(
            value = title,
            style = leftTextStyle
        )

        Spacer(Modifier.weight(1f))

        // An empty value still takes its place in the row, so the 6dp gap before the switch
        // remains.
        Text(
            text = value,
            style = TextStyle(
                color = Color(0xFFAEAEAE),
                fontSize = 12.sp
            )
        )

        SpacerWidth(6.dp)

        CustomSwitch(isSwitch) {
            onSwitchChange(!it)
        }
    }
}

/**
 * Previews the switch row with a sample title and hint.
 */
@Composable
@Preview
private fun GroupSettingSwitchItemPreview() {
    GroupSettingSwitchItem(
        title = "消息提醒",
        isSwitch = true,
        value = "关闭时新消息不提醒",
        onSwitchChange = {}
    )
}
