/*
 * Builds the input sections of a report form in Compose: an image upload row, a contact field, and
 * a details text box with a length counter. The composables hold no state of their own. They draw
 * the values passed in and report edits, taps and deletions through callbacks, so the caller owns
 * the LocalMedia list and the text strings and must pass updated values back. ReportUpload draws
 * one ReportUploadImgItem per picked image, plus a ReportUploadImgAdd tile while fewer than three
 * are held. Item callbacks carry the list index back to the caller. Each preview function calls
 * its composable with empty data.
 */
package com.talvono.cp.ui.report

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.luck.picture.lib.entity.LocalMedia

/**
 * Places a label column beside a row of thumbnails. The index given to onItemDelete and
 * onItemPreview is the item's position in list, so the caller should remove or open the entry at
 * that position in the same list it passed.
 */
@Composable
fun ReportUpload(list: List<LocalMedia>, 
    onAddClick: () -> Unit,
    onItemDelete: (index: Int) -> Unit,
    onItemPreview: (index: Int) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Aligning this column to Bottom inside a Top-aligned Row puts the labels level with the
        // bottom edge of the 64dp tiles.
        Column(
            modifier = Modifier.align(Alignment.Bottom),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "上传图片", style = TextStyle(
                    color = Color(0xFF191B2B),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                "(最多三张)", style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 12.sp
                )
            )
        }
        SpacerWidth(width = 16.dp)
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp) ,
        ) {
            // item.path is the model AsyncImage loads for each thumbnail.
            list.forEachIndexed { index, item ->
                ReportUploadImgItem(index, item.path, onItemDelete, onItemPreview)
            }
            // The add tile appears only when the list holds 0, 1 or 2 images; at 3 or more, only
            // thumbnails show. For example, with two images there are three 64dp tiles spaced 10dp
            // apart.
            if (list.size < 3) ReportUploadImgAdd(onAddClick)
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun ReportUploadPreview() {
    ReportUpload(listOf(), {}, {}, {})
}

@Composable
fun ReportContactMode(value: String, onValueChange: (String) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().height(80.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // SpaceBetween in the 80dp row pushes this label to the start and the text field to the
        // end.
        Text("联系方式", style = TextStyle(
            color = Color(0xFF191B2B),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        ))
        MyTextFiled(
            value,
            onValueChange,
            placeholder = { Text("请输入") },
            contentAlignment = Alignment.CenterEnd
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ReportContactModePreview() {
    ReportContactMode("") {}
}

/**
 * Stacks a title, a 200dp grey rounded box holding the text field, and a character counter, in
 * that order.
 */
@Composable
fun ReportContent(value: String, onValueChange: (String) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("投诉详情", style = TextStyle(
            color = Color(0xFF191B2B),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        ))
        Spacer(modifier = Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color(0xFFF7F7F7), shape = RoundedCornerShape(10.dp))
                .height(200.dp),
            contentAlignment = Alignment.TopStart
        ){
            // fillMaxSize stretches the field over the whole 200dp box. TopStart and Top alignment
            // put typed text in the upper-left corner, inside the 10dp by 12dp padding.
            MyTextFiled(
                value,
                onValueChange,
                modifier = Modifier.fillMaxSize(),
                placeholder = { Text("请输入详情") },
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart,
                verticalAlignment= Alignment.Top
            )
        }
        SpacerHeight(height = 8.dp)
        // value.length counts UTF-16 characters against a fixed 200, so "abc" shows 3/200.
        Text("${value.length}/200",
            modifier = Modifier.align(alignment = Alignment.End).padding(end = 12.dp, bottom = 8.dp),
            style = TextStyle(
                fontSize = 14.sp,
                color = Color(0xFF333333),
            )
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ReportContentPreview() {
    ReportContent("") {}
}

/**
 * Modifier order matters here. clickableNoRipper comes first, so the full 64dp square opens the
 * preview. Padding applied before clip insets the visible image to 56dp, leaving room for the
 * close icon in the corner.
 */
@Composable
fun ReportUploadImgItem(
    index: Int,
    item: String, 
    onItemDelete:(index: Int) -> Unit,
    onItemPreview:(index: Int) -> Unit
) {
    Box(modifier = Modifier
        .size(64.dp),
        contentAlignment = Alignment.TopStart
    ) {
        AsyncImage(
            item,
            null,
            modifier = Modifier
                .clickableNoRipper { onItemPreview(index) }
                .size(64.dp)
                .padding(4.dp)
                .clip(RoundedCornerShape(3.dp)),
            contentScale = ContentScale.Crop
        )
        // This icon is declared after AsyncImage, so it draws on top. That placement lets its 16dp
        // TopEnd corner take the delete tap instead of the preview beneath it.
        Image(
            painter = painterResource(R.drawable.icon_close_img),
            contentDescription = "",
            modifier = Modifier
                .align(alignment = Alignment.TopEnd)
                .clickableNoRipper{ onItemDelete(index) }
                .size(16.dp)
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ReportUploadImgItemPreview() {
    ReportUploadImgItem(0, "", {}, {})
}

/**
 * Uses the same 64dp footprint as a thumbnail so the add tile lines up with them. FillBounds
 * stretches the drawable to fill the whole square.
 */
@Composable
fun ReportUploadImgAdd(onAddClick: () -> Unit) {
    Box(modifier = Modifier
        .size(64.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(R.drawable.icong_add_img),
            contentDescription = "",
            modifier = Modifier
                .clickableNoRipper(onClick = onAddClick)
                .size(64.dp),
            contentScale = ContentScale.FillBounds
        )
    }
}
