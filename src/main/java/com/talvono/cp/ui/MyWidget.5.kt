package com.talvono.cp.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.talvono.cp.theme.TS_16SP_BLACK
import com.talvono.cp.widget.SpacerWidth

// One group member row: an optional check icon, the avatar and the name.
@Composable
fun ItemGroupMember(modifier: Modifier = Modifier,
                    image: String?,
                    name: String,
                    des: String,
                    rank: Int,
                    isSelect: Boolean? = null,
                    onItemClick:() -> Unit){
    // The click handler comes before the caller's modifier, so any padding the caller adds stays
    // inside the tappable area.
    Column(modifier = Modifier.clickableNoRipper(onClick = { onItemClick() }).then(modifier)
        .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment. CenterVertically) {
            // A null isSelect hides both the icon and its spacer; false shows the unselected icon
            // instead.
            isSelect?.let {
                Image(painter = painterResource(id = if(it) R.mipmap.icon_check_select else R.mipmap.icon_check_unselect),
                    contentDescription = "", modifier = Modifier.size(20.dp))
                SpacerWidth(18.dp)
            }
            // The avatar is cropped to fill a fixed 44dp square, so every row keeps the same
            // height whatever the image's shape.
            AsyncImage(
                model = image, // 志向URL或File等
                contentDescription = "",
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(6.dp)),
                contentScale = ContentScale.Crop
            )
            SpacerWidth(width = 8.dp)
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // The name stays on one line and is cut with an ellipsis when it is too long.
                Text(text = name,
                    overflow= TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TS_16SP_BLACK)
            }
        }
    }
}
