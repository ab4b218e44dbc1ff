/*
 * Builds the form for creating a group chat: an avatar picker, a required name field, a free-text
 * description box, a content warning line and a create button. CreateGroupContent keeps no state
 * of its own. The caller passes in each current value and gets back edits through nameChange and
 * desChange, avatar taps through headClick and the button press through onConfirm, then recomposes
 * with the new values. CreateGroupContentTitle draws each label and adds a red asterisk to
 * required ones. Two bordered input helpers and three previews sit beside the main form.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight

/**
 * Stateless entry point, so a text field only shows an edit once the caller stores the new string
 * and passes it back as name or des.
 */
@Composable
fun CreateGroupContent(
    head: String,
    headClick: () -> Unit,
    name: String,
    nameChange: (String) -> Unit,
    des: String,
    desChange: (String) -> Unit,
    onConfirm: () -> Unit,
    close: () -> Unit
){
    // Only the top two corners are rounded, with a 15dp radius, over a white background.
    Box (
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White,
                RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
            ),
        contentAlignment = Alignment.TopStart
    ){
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Avatar row: the label takes weight 1, and the unweighted avatar group is measured
            // first at its natural size, so the label fills whatever width is left.
            Row (
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                CreateGroupContentTitle(
                    modifier = Modifier.weight(1f),
                    title = "群聊头像",
                    isRequired = true
                )

                Row (
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // Coil shows the empty-head drawable while the model loads and again if
                    // loading fails, cropped into a 32dp square with 4dp corners.
                    AsyncImage(
                        model = head,
                        contentDescription = "",
                        modifier = Modifier
                            .clickableNoRipper(onClick = headClick)
                            .size(32.dp)
                            .clip(RoundedCornerShape(4.dp)),
                        placeholder = painterResource(R.drawable.icon_create_group_head_empty),
                        error = painterResource(R.drawable.icon_create_group_head_empty),
                        contentScale = ContentScale.Crop
                    )
                    // Trailing arrow icon, drawn only for decoration.
                    Image(painter = painterResource(id = R.mipmap.icon_profile_into), contentDescription = null)
                }
            }
            // The same spacer, divider, spacer sequence separates the avatar row from the name row
            // and, further down, the name row from the description.
            SpacerHeight(10.dp)
            Divider(color = Color(0xFFE9E9E9))
            SpacerHeight(10.dp)
            Row (
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weights 1 and 2 split the row width in thirds, e.g. a 300dp row gives the label
                // 100dp and the input group 200dp.
                CreateGroupContentTitle(
                    modifier = Modifier.weight(1f),
                    title = "群聊名称",
                    isRequired = true
                )

                Row (
                    modifier = Modifier.weight(2f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // Weight 1 inside the 2f group lets the field take the group width minus the
                    // arrow icon, with text aligned to the end so it sits next to the arrow.
                    MyTextFiled(
                        value = name,
                        onValueChange = nameChange,
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(
                            color = Color(0xFF666666),
                            fontSize = 14.sp
                        ),
                        contentAlignment = Alignment.CenterEnd
                    )
                    Image(painter = painterResource(id = R.mipmap.icon_profile_into), contentDescription = null)
                }
            }
            SpacerHeight(10.dp)
            Divider(color = Color(0xFFE9E9E9))
            SpacerHeight(10.dp)
            // The description label leaves isRequired at its false default, so it gets no
            // asterisk.
            CreateGroupContentTitle(
                title = "群聊简介"
            )
            SpacerHeight(16.dp)
            // Fixed 149dp grey box with top-start alignment, so multi-line text starts at the top
            // left instead of being centred.
            MyTextFiled(
                value = des,
                onValueChange = desChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(149.dp)
                    .background(Color(0xFFF6F6F6), RoundedCornerShape(4.dp)),
                textStyle = TextStyle(
                    color = Color(0xFF111111),
                    fontSize = 14.sp
                ),
                contentAlignment = Alignment.TopStart,
                verticalAlignment = Alignment.Top,
            )
            SpacerHeight(10.dp)
            // Static 12sp notice warning users that illegal or fraudulent content is banned, shown
            // above the create button.
            Text(
                text = "*严禁出现低俗色情、赌博诈骗、网络舆论、政治军事等违法违规内容，请注意财产安全，谨防诈骗。",
                style = TextStyle(
                    color = Color(0xFF111111),
                    fontSize = 12.sp,
                )
            )
            // The button is aligned to the bottom-start of this box and padded 40dp above its
            // bottom edge.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // onConfirm is passed straight through, so any checks on name or avatar have to
                // happen in the caller.
                CommonButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .padding(bottom = 40.dp),
                    text = "创建",
                    onClick = onConfirm
                )
            }

        }
    }
}

/**
 * Renders a label as a single AnnotatedString so the title and the optional asterisk stay on one
 * text line with separate styles.
 */
@Composable
private fun CreateGroupContentTitle(
    modifier: Modifier = Modifier,
    title: String,
    isRequired: Boolean = false
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = buildAnnotatedString {
                // The title span is regular 14sp dark text.
                withStyle(
                    style = SpanStyle(
                        color = Color(0xFF111111),
                        fontSize = 14.sp,
                    )
                ){
                    append(title)
                }
                // Only required labels get the asterisk, in 14sp medium-weight red, appended after
                // the title.
                if(isRequired){
                    withStyle(style = SpanStyle(
                        color = Color(0xFFFB5065),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    ){
                        append("*")
                    }
                }
            },
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun CreateGroupContentPreview(){
    // Preview with empty strings and no-op callbacks, so the fields cannot be edited in the
    // preview.
    CreateGroupContent("", {}, "", {}, "", {}, {}, {})
}

/**
 * Single-line variant: full width, a 1dp light-grey border with 10dp corners, 12dp inner padding
 * and an empty placeholder.
 */
@Composable
private fun CreateGroupContentInput1(
    value: String,
    valueChange: (String) -> Unit
){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                color = Color(0xFFEEEEEE),
                RoundedCornerShape(10.dp)
            )
    ) {
        MyTextFiled(
            value = value,
            onValueChange = valueChange,
            modifier = Modifier
                .fillMaxWidth(),
            textStyle = TextStyle(
                fontSize = 15.sp,
                color = Color(0xFF17161E)
            ),
            placeholder = {},
            contentPadding = PaddingValues(12.dp)
        )
    }
}

/**
 * Multi-line variant of the input above, fixed at 120dp tall inside the same bordered box.
 */
@Composable
private fun CreateGroupContentInput2(
    value: String,
    valueChange: (String) -> Unit
){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .border(
                1.dp,
                color = Color(0xFFEEEEEE),
                RoundedCornerShape(10.dp)
            )
    ) {
        // fillMaxSize plus top alignment makes the field cover the whole 120dp box and start text
        // at the top.
        MyTextFiled(
            value = value,
            onValueChange = valueChange,
            modifier = Modifier
                .fillMaxSize(),
            textStyle = TextStyle(
                fontSize = 15.sp,
                color = Color(0xFF17161E)
            ),
            placeholder = {},
            contentPadding = PaddingValues(12.dp),
            contentAlignment = Alignment.TopStart,
            verticalAlignment = Alignment.Top
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun CreateGroupContentInput2Preview(){
    CreateGroupContentInput2("", {})
}

@Preview(showBackground = true)
@Composable
private fun CreateGroupContentInput1Preview(){
    // Preview with "xxx" filled in, so the text style shows instead of an empty box.
    CreateGroupContentInput1("xxx", {})
}
