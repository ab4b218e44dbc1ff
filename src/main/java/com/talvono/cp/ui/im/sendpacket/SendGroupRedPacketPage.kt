/*
 * Builds three stateless rows for a group red-packet send form: a count input, an amount input and
 * a recipient picker. None of them keeps its own state: the caller passes the current text or name
 * in and gets edits back through onChangeValue or taps through onClick, so typed text only appears
 * once the caller feeds the new string back. The rows share a 67dp height, 22dp side padding and
 * the same grey label and placeholder colours, so they line up when stacked in one form. Each row
 * has a preview that renders it with empty inputs.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Arrangement.Top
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * Shows a count label with a numeric field and a trailing unit on the right. The field's value is
 * passed through exactly as given. The Number keyboard type only asks for a numeric keyboard, and
 * this function does no filtering or range check against groupNumber, so the caller must validate
 * the count.
 */
@Composable
fun SendGroupRedPacketInputCount(
    value: String,
    groupNumber: Int,
    onChangeValue: (value: String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(67.dp)
            .padding(horizontal = 22.dp),
        verticalAlignment = CenterVertically,
    ) {
        Text(
            text = "拼手气个数",
            style = TextStyle(
                color = Color(0xFF474747),
                fontSize = 17.sp,
            )
        )
        // Takes up the leftover width so the label stays at the start and the input group is
        // pushed toward the end.
        Spacer(modifier = Modifier.weight(1f))
        Row(verticalAlignment = CenterVertically) {
            // The placeholder hints at the group size; for groupNumber = 5 it reads 本群聊共5人.
            // CenterEnd keeps the typed digits next to the unit text.
            MyTextFiled(
                value = value,
                onValueChange = onChangeValue,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(
                    color = Color(0xFF474747),
                    fontSize = 17.sp,
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                placeholder = {
                    Text(
                        text = "本群聊共${groupNumber}人",
                        textAlign = TextAlign.Center,
                        style = TextStyle(color = Color(0xFFAEAEAE), fontSize = 17.sp)
                    )
                },
                contentAlignment = androidx.compose.ui.Alignment.CenterEnd,
            )
            Text(
                text = "个",
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 17.sp,
                )
            )
        }
    }
}


@Preview(heightDp = 67)
@Composable
private fun SendGroupRedPacketInputCountPreview() {
    // Zero members and empty text show the placeholder state.
    SendGroupRedPacketInputCount(value = "", groupNumber = 0, onChangeValue = {})
}

/**
 * type picks one of two layouts. Type 1 stacks the title above a large 30sp field with a leading ￥
 * sign, aligned to the start. Any other value gives one inline row with a fixed 总金额 label and a
 * 17sp right-aligned field, and title is not shown there. Both layouts pass value and
 * onChangeValue through unchanged.
 */
@Composable
fun SendGroupRedPacketInputMoney(
    title: String,
    type: Int,
    value: String,
    onChangeValue: (value: String) -> Unit
) {
    if (type == 1) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp),
            verticalArrangement = Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Adds a gap above the title, since this layout has no fixed row height of its own.
            SpacerHeight(15.dp)
            Text(
                text = title,
                style = TextStyle(
                    color = Color(0xFF474747),
                    fontSize = 17.sp,
                )
            )
            // Only this inner row is fixed at 67dp, so the whole block is 15dp of gap plus the
            // title height plus 67dp tall.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(67.dp),
                verticalAlignment = CenterVertically,
            ) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = CenterVertically) {
                    Text(
                        text = "￥",
                        color = Color(0xFF474747),
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // Zero content padding keeps the digits right against the ￥ sign, and the
                    // placeholder matches its 30sp medium style so the row does not shift when the
                    // first digit is typed.
                    MyTextFiled(
                        value = value,
                        onValueChange = onChangeValue,
                        textStyle = TextStyle(
                            color = Color.Black,
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        placeholder = {
                            Text(
                                text = "0.00",
                                color = Color(0xFFAEAEAE),
                                fontSize = 30.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        },
                        contentPadding = PaddingValues(0.dp),
                        contentAlignment = androidx.compose.ui.Alignment.CenterStart,
                    )
                }
            }
        }
    } else {
        // The inline layout matches the count row's 67dp height and 22dp padding, so the two rows
        // look alike in the same form.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
                .fillMaxWidth()
                .height(67.dp),
            verticalAlignment = CenterVertically,
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = CenterVertically) {
                Text(
                    text = "总金额",
                    color = Color(0xFF474747),
                    fontSize = 17.sp,
                )
                // CenterEnd right-aligns the amount, the same way the count field sits at the
                // row's end.
                MyTextFiled(
                    value = value,
                    onValueChange = onChangeValue,
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 17.sp,
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    placeholder = {
                        Text(
                            text = "0.00",
                            color = Color(0xFFAEAEAE),
                            fontSize = 17.sp,
                            textAlign = TextAlign.End,
                        )
                    },
                    contentPadding = PaddingValues(0.dp),
                    contentAlignment = androidx.compose.ui.Alignment.CenterEnd,
                )
            }
        }
    }

}


@Preview(heightDp = 67)
@Composable
private fun SendGroupRedPacketInputMoneyPreview() {
    // Uses type 2 so the preview shows the inline layout; with this type the title argument has no
    // effect.
    SendGroupRedPacketInputMoney(title = "总金额", type = 2, value = "", onChangeValue = {})
}

/**
 * Shows a fixed 转账给 label followed by a tappable area that either prompts for a recipient or shows
 * the chosen one's avatar and name. Choosing a recipient is left to onClick.
 */
@Composable
fun SendGroupRedPacketReceivePerson(head: String, userName: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(67.dp)
            .padding(horizontal = 22.dp),
        verticalAlignment = CenterVertically,
    ) {
        Text(
            text = "转账给",
            style = TextStyle(
                color = Color(0xFF474747),
                fontSize = 17.sp,
            )
        )
        // fillMaxSize makes the tap area cover everything after the label across the row's 67dp
        // height. Arrangement.End keeps the content against the right edge.
        Row(modifier = Modifier
            .clickableNoRipper { onClick() }
            .fillMaxSize(), horizontalArrangement = Arrangement.End, verticalAlignment = CenterVertically) {
            // Only userName decides the state. For example, an empty userName with a non-empty
            // head still shows the prompt and arrow, and head is ignored.
            if (userName.isEmpty()) {
                Row(verticalAlignment = CenterVertically) {
                    Text(
                        text = "请选择收款人",
                        style = TextStyle(
                            color = Color(0xFFAEAEAE),
                            fontSize = 17.sp,
                        )
                    )
                    SpacerWidth(4.dp)
                    Image(
                        painter = painterResource(R.mipmap.icon_profile_into),
                        contentDescription = "",
                    )
                }
            } else {
                // head is handed to Coil as the image model and is shown 28dp square, cropped,
                // with 4dp rounded corners.
                AsyncImage(
                    model = head,
                    contentDescription = "",
                    modifier = Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    contentScale = ContentScale.Crop
                )
                SpacerWidth(8.dp)
                Text(
                    text = userName,
                    style = TextStyle(
                        color = Color(0xFF17161E),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                )
            }
        }
    }
}


@Preview(heightDp = 67)
@Composable
private fun SendGroupRedPacketReceivePersonPreview() {
    // An empty userName renders the select-recipient prompt branch.
    SendGroupRedPacketReceivePerson(head = "", userName = "", onClick = {})
}
