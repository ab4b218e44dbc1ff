/*
 * Builds three Compose pieces of a red-packet sending screen: a white amount row with a numeric
 * field, a grey remark row, and a large read-only amount display. The two input rows hold no
 * state. The caller keeps the text, gets each edit through onChangeValue, and must pass the new
 * text back as value. Each input row puts a fixed label on the left and an inner Row on the rest
 * of the width, where MyTextFiled takes that width through weight. Each composable has a private
 * preview that calls it with fixed sample values.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.widget.MyTextFiled

/**
 * Because value is shown exactly as given, the field only changes when the caller stores the edit
 * and recomposes with it. KeyboardType.Number only chooses the soft keyboard. Nothing here filters
 * or checks the text, so turning it into a number is left to the caller.
 */
@Composable
fun SendPrivateRedPacketInputMoney(
    value: String,
    onChangeValue: (String) -> Unit
) {
    // Modifier order matters here. The first padding is a 15dp margin outside the white rounded
    // background, and the second gives 12dp of spacing inside it.
    Row(
        Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth()
            .height(48.dp)
            .background(color = Color.White, shape = RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "金额", style = TextStyle(
                color = Color(0xFF333333),
                fontSize = 16.sp
            )
        )

        // This Row is measured after the label, so fillMaxSize gets only the width and height the
        // label leaves free.
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MyTextFiled(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                value = value,
                onValueChange = onChangeValue,
                textStyle = TextStyle(
                    color = Color(0xFF333333),
                    fontSize = 16.sp
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                contentAlignment = Alignment.CenterEnd,
                placeholder = { Text("0.00") }
            )
        }
    }
}

@Preview
@Composable
private fun SendPrivateRedPacketInputMoneyPreview() {
    SendPrivateRedPacketInputMoney("") {}
}

/**
 * It follows the same pattern as the amount row, but it uses the default keyboard, a 50dp grey
 * background with no outer margin, and passes zero contentPadding to the field.
 */
@Composable
fun SendPrivateRedPacketInputRemark(
    value: String,
    onChangeValue: (String) -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(color = Color(0xFFF7F7F7), shape = RoundedCornerShape(10.dp))
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "祝福语", style = TextStyle(
                color = Color(0xFF17161E),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
        )

        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Medium weight and the 15sp size match the label, so the typed remark looks the same
            // as the label text beside it.
            MyTextFiled(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                value = value,
                onValueChange = onChangeValue,
                textStyle = TextStyle(
                    color = Color(0xFF17161E),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                ),
                contentPadding = PaddingValues(0.dp),
                contentAlignment = Alignment.CenterEnd,
                placeholder = { Text("恭喜发财，大吉大利") }
            )
        }
    }
}

@Preview
@Composable
private fun SendPrivateRedPacketInputRemarkPreview() {
    SendPrivateRedPacketInputRemark("") {}
}

/**
 * This is display only, with no input or callback. The modifier goes to the single Text and
 * nowhere else.
 */
@Composable
fun SendPrivateRedPacketMoney(
    modifier: Modifier = Modifier,
    money: String
) {
    // Two spans keep the currency sign at 17sp beside a 36sp bold amount. money is appended
    // verbatim, e.g. "12.5" shows "¥12.5", and an empty value shows only "¥".
    val text = buildAnnotatedString {
        withStyle(style = SpanStyle(
            color = Color(0xFF333333),
            fontSize = 17.sp
        )) {
            append("¥")
        }
        withStyle(style = SpanStyle(
            color = Color(0xFF333333),
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold
        )) {
            append(money)
        }
    }

    Text(text, modifier = modifier)
}

@Preview
@Composable
private fun SendPrivateRedPacketMoneyPreview() {
    // Passing "0.00" shows the sign and amount spans at their real sizes in the preview, since an
    // empty money would draw only the sign.
    SendPrivateRedPacketMoney(money = "0.00")
}
