/*
 * Jetpack Compose pieces for a withdrawal screen: a tappable row that shows a method name with an
 * image at its far end, and a white rounded card where the amount is typed. The card keeps no
 * state of its own. The caller passes the typed text in `value`, receives each edit through
 * `onChangeValue`, and handles a tap on the balance line through `onAllWithdraw`. A helper
 * compares two numeric strings, and previews render both composables with sample data.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.HarmonyBlackFontFamily
import com.talvono.cp.theme.TS_12SP_BLACK
import com.talvono.cp.theme.TS_17SP_BLACK
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

@Composable
fun WithdrawItem(
    @DrawableRes icon: Int,
    name: String,
    onclick: () -> Unit,
) {
    // The whole full-width row is the tap target, and `fillMaxWidth` gives the spacer below room
    // to push the image to the right edge.
    Row(
        modifier = Modifier
            .clickableNoRipper { onclick() }
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = name,
            style = TS_17SP_BLACK,
        )

        // The weighted spacer takes all leftover width, so the name stays at the start and the
        // image sits at the end however long the name is.
        Spacer(modifier = Modifier.weight(1f))

        Image(
            painter = painterResource(R.mipmap.icon_profile_into),
            contentDescription = ""
        )
    }
}

@Preview
@Composable
private fun WithdrawItemPreview() {
    WithdrawItem(
        icon = R.drawable.icon_withdraw_bank_card,
        name = "银行卡",
        onclick = {})
}

@Composable
fun WithdrawPageInputItem(
    currentMoney: String,
    value: String,
    serviceMoney: String?,
    onChangeValue: (String) -> Unit,
    onAllWithdraw: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(18.dp))
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "提现金额", style = TextStyle(
                    color = Color.Black,
                    fontSize = 17.sp,
                )
            )
            SpacerWidth(5.dp)

            Text(
                text = "CNY", style = TextStyle(
                    color = Color(0xFF17171C),
                    fontSize = 17.sp,
                )
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The field only shows and forwards text. What is typed goes straight to
            // `onChangeValue`, and the screen updates only when the caller passes a new `value`
            // back.
            MyTextFiled(
                value = value, onValueChange = onChangeValue,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = Color.Black,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = HarmonyBlackFontFamily,
                ),
                contentPadding = PaddingValues(top = 18.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                maxLines = 1,
                leadingIcon = {
                    Text(text = "¥", fontSize = 30.sp, color = Color.Black)
                }
            )
            // Warn when the entered amount exceeds the available balance
            val valueMoney = value.toDoubleOrNull() ?: 0.0
            // Text that fails to parse becomes 0.0. For example, value "20" against balance "18"
            // shows the warning; an unparseable value never warns; an unparseable balance makes
            // any positive amount warn.
            val currentMoneyMoney = currentMoney.toDoubleOrNull() ?: 0.0
            // The comparison is strict, so typing exactly the balance, such as "18" against "18",
            // shows no warning.
            if (valueMoney > currentMoneyMoney) {
                Text(text = "输入金额已超出余额", fontSize = 12.sp, color = Color(0xFFFFA500))
            }

            SpacerHeight(12.dp)
        }

        HorizontalDivider(color = Color(0x66CCCCCC))

        SpacerHeight(12.dp)

        // The balance line doubles as the "withdraw all" control. This composable does not change
        // `value` itself, so the caller must set it inside `onAllWithdraw` for the field to
        // change.
        Text(text = "可用余额：${currentMoney}", modifier = Modifier.clickableNoRipper { onAllWithdraw() }, style = TS_12SP_BLACK)
    }
}

/**
 * Returns true only when both strings parse and `a` is strictly less than `b`. `b` is parsed
 * first, and any NumberFormatException from either string returns false. For example, ("5", "10")
 * gives true, ("10", "10") gives false and ("x", "10") gives false.
 */
fun isALessThanB(a: String, b: String): Boolean {
    return try {
        val numB = b.toDouble()
        val numA = a.toDouble()
        numA < numB
    } catch (e: NumberFormatException) {
        false
    }
}

@Preview
@Composable
private fun WithdrawPageInputItemPreview() {
    // With balance "18" and an empty value, the preview shows the card without the over-balance
    // warning.
    WithdrawPageInputItem(
        currentMoney = "18",
        value = "",
        serviceMoney = null,
        onChangeValue = {},
        onAllWithdraw = {})
}
