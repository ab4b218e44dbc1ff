/*
 * Builds the add-friends search screen pieces: a single-line search field, a row for one search
 * result, and a standalone search icon. The caller owns the field's text and passes it back
 * through value and onValueChange. A search can start from the keyboard's search key or from an
 * optional trailing button. Each result row sends taps on the row and on its action button to two
 * separate callbacks.
 */
package com.talvono.cp.ui.addfriends

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.TS_14SP_WHITE
import com.talvono.cp.widget.MyTextFiled
import androidx.compose.foundation.Image

/**
 * Every setting is handed to MyTextFiled. The default modifier carries the padding, 40dp height
 * and rounded light background, so a caller that passes its own modifier replaces all of that
 * styling, not just part of it.
 */
@Composable
fun AddFriendsInputTitle(
    modifier: Modifier = Modifier
        .padding(horizontal = 15.dp)
        .fillMaxWidth()
        .height(40.dp)
        .background(color = Color(0xFFF7F7FE), RoundedCornerShape(44.dp)),
    value: String,
    hint: String = "搜索",
    onValueChange: (String) -> Unit,
    onSearch: (() -> Unit)? = null
) {
    // This is read during composition so the keyboard's search action below can hide the soft
    // keyboard before running the search.
    val keyboardController = LocalSoftwareKeyboardController.current
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 22.dp),
        inputModifier = Modifier.padding(start = 12.dp),
        textStyle = TextStyle(color = Color(0xFF333333), fontSize = 14.sp),
        leadingIcon = @Composable {
            Icon(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(16.dp),
                painter = painterResource(id = R.mipmap.icon_search),
                contentDescription = "",
                tint = Color(0xFF999999)
            )
        },
        placeholder = @Composable {
            Text(text = hint, modifier = Modifier.padding(start = 12.dp), style = TextStyle(color = Color(0xFF999999), fontSize = 14.sp))
        },
        trailingIcon = {
            if (onSearch != null) {
                // The trailing button appears only when onSearch is non-null. Tapping it calls
                // onSearch directly, without hiding the keyboard the way the search key does. The
                // clickable comes before size, so the tap area is the whole 56x28dp box. The
                // background is drawn at that size, and wrapContentSize then centres the text
                // inside it.
                Text(
                    text = "搜索",
                    modifier = Modifier
                        .clickableNoRipper(onClick = onSearch)
                        .size(56.dp, 28.dp)
                        .background(color = Color(0xFF2D68FF), RoundedCornerShape(8.dp))
                        .wrapContentSize(),
                    style = TS_14SP_WHITE
                )
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = {
            keyboardController?.hide()
            onSearch?.invoke()
        }),
        maxLines = 1,
        singleLine = true
    )
}

/**
 * Passes a non-null onSearch, so the preview also shows the trailing search button. Both callbacks
 * do nothing.
 */
@PreviewLightDark
@Composable
private fun InputTitlePreview() {
    AddFriendsInputTitle(
        value = "",
        onValueChange = {

        },
        onSearch = {

        }
    )
}

/**
 * The whole row calls onItemClick. The right-hand button calls addFriends whether its label is
 * "加好友" or "发消息", so the caller must check isFriends to decide what that tap does.
 */
@Composable
fun AddFriendsSearchItem(
    head: String,
    username: String,
    content: String,
    isFriends: Boolean,
    addFriends: () -> Unit,
    onItemClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .clickableNoRipper(onClick = onItemClick)
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is loaded from the head URL string, cropped to fill a 56dp square, and
            // then clipped to a circle.
            AsyncImage(
                model = head,
                contentDescription = "",
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            // weight(1f) gives the text column all the width left over between the avatar and the
            // button, which keeps the button at the end of the row. Long text is shortened with an
            // ellipsis instead of pushing the button out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = username,
                    style = TextStyle(color = Color(0xFF000000), fontSize = 18.sp, fontWeight = FontWeight.Medium),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The second line is left out only when content is exactly empty. A string of
                // spaces still takes a line.
                if (content.isNotEmpty()) {
                    Text(
                        text = content,
                        style = TextStyle(color = Color(0xFFFE2C55), fontSize = 14.sp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // The label switches on isFriends, and the same modifier order as the search button
            // keeps the tap area at 61x28dp.
            Text(
                text = if (!isFriends) "加好友" else "发消息",
                modifier = Modifier
                    .clickableNoRipper(onClick = addFriends)
                    .size(61.dp, 28.dp)
                    .background(color = Color(0xFF17171C), RoundedCornerShape(5.dp))
                    .wrapContentSize(),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@PreviewLightDark
@Composable
private fun AddFriendsSearchItemPreview() {
    // Shows a non-friend row with no second line.
    AddFriendsSearchItem(
        head = "",
        username = "花",
        content = "",
        isFriends = false,
        addFriends = {

        },
        onItemClick = {

        }
    )
}

/**
 * Stored as a top-level composable lambda so it can be passed wherever a slot takes a composable.
 * It draws the same search image as the field's leading icon, but with no tint, no size set and no
 * content description.
 */
val searchIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.mipmap.icon_search),
        contentDescription = null,
    )
}
