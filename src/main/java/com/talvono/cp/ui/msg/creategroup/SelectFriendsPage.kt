/*
 * Draws one tappable list row: an optional check icon, a circular avatar, and two single-line
 * texts for the name and description. Any tap on the row, including its bottom gap, calls the
 * onClick callback passed in by the caller.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.TS_14SP_HINT
import com.talvono.cp.theme.TS_16SP_BLACK
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * A null isSelect hides the check icon and its spacer, so the avatar starts at the left edge. The
 * head value goes straight to AsyncImage as its model.
 */
@Composable
fun SelectFriendItem(head:String, username:String,isSelect:Boolean?, des: String, onClick: () -> Unit) {
    // clickableNoRipper comes before fillMaxWidth, so the whole full-width column is the tap
    // target.
    Column(
        modifier = Modifier
            .clickableNoRipper { onClick() }
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The check box is shown only when selection state is given
            isSelect?.let {
                // True picks icon_check_select and false picks icon_check_unselect; the icon is
                // followed by an 18dp gap.
                Image(painter = painterResource(if(isSelect) R.mipmap.icon_check_select else R.mipmap.icon_check_unselect), contentDescription = "")
                SpacerWidth(18.dp)
            }
            // ContentScale.Crop fills the 42dp square, and clip then rounds it to a circle.
            AsyncImage(
                model = head,
                contentDescription = "",
                modifier = Modifier
                    .size(42.dp)
                    .clip(CircleShape),
                contentScale =ContentScale.Crop
            )
            // weight(1f) gives the texts only the width left after the icon and avatar, so long
            // text is cut with an ellipsis.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(13.dp,0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = username,
                    style = TS_16SP_BLACK,
                    overflow=TextOverflow.Ellipsis,
                    maxLines =1
                )
                Text(
                    text = des,
                    style = TS_14SP_HINT,
                    overflow= TextOverflow.Ellipsis,
                    maxLines =1
                )
            }
        }
        // This gap is inside the clickable column, so it spaces stacked rows and still counts as
        // part of the tap area.
        SpacerHeight(16.dp)
    }

}
