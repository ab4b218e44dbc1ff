package com.talvono.cp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.MyTextFiled

/**
 * Phone-number field with a white fill and a thin border. The caller's modifier comes after the
 * fixed 46.dp height, so it cannot change that height. Anything it adds, such as padding, lands
 * outside the fill and border.
 */
@Composable
fun LoginInputPhoneWidget2(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit
) {
    // The border follows the background so it draws on top of the fill. Both use the same 10.dp
    // shape so their corners line up.
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(color = Color.White, shape = RoundedCornerShape(10.dp))
            .border(
                1.dp,
                Color(0xFFEDF1F3),
                RoundedCornerShape(10.dp)
            ),
        placeholder = {
            Text(text = "请输入手机号", fontSize = 14.sp)
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Phone,
        ),
        maxLines = 1,
    )
}

/**
 * Code field with a flat grey fill and no border.
 */
@Composable
fun LoginInputPhoneCodeWidget(
    modifier: Modifier,
    value: String,
    countdown: Int,
    onSendPhoneCode: () -> Unit,
    onValueChange: (String) -> Unit
) {
    // Only countdown == 0 enables the trailing send button and shows its label. Any other value,
    // including a negative one, shows "N秒" and ignores taps.
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        textStyle = TextStyle(color = Color(0xFF242424), fontSize = 14.sp, fontWeight = FontWeight.Medium),
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(color = Color(0xFFF8F8F8), shape = RoundedCornerShape(8.dp)),
        placeholder = {
            Text(text = "请输入验证码", fontSize = 14.sp)
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
        ),
        maxLines = 1,
        showTrailingIcon = true,
        trailingIcon = {
            Text(
                modifier = Modifier.clickableNoRipper(
                    enabled = countdown == 0,
                    onClick = { onSendPhoneCode() }
                ),
                text = if (countdown == 0) "获取验证码" else "${countdown}秒",
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF196BA2)
            )
        },
    )
}

/**
 * Same countdown rule as LoginInputPhoneCodeWidget, with the bordered white style of
 * LoginInputPhoneWidget2.
 */
@Composable
fun LoginInputPhoneCodeWidget2(
    modifier: Modifier,
    value: String,
    countdown: Int,
    onSendPhoneCode: () -> Unit,
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(color = Color.White, shape = RoundedCornerShape(10.dp))
            .border(
                1.dp,
                Color(0xFFEDF1F3),
                RoundedCornerShape(10.dp)
            ),
        placeholder = {
            Text(text = "请输入验证码", fontSize = 14.sp)
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
        ),
        maxLines = 1,
        showTrailingIcon = true,
        trailingIcon = {
            Text(
                modifier = Modifier.clickableNoRipper(
                    enabled = countdown == 0,
                    onClick = { onSendPhoneCode() }
                ),
                text = if (countdown == 0) "获取验证码" else "${countdown}秒",
                fontSize = 14.sp,
                color = Color(0xFF2D68FF)
            )
        },
    )
}
