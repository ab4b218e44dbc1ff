package com.talvono.cp.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.MyTextFiled

/**
 * Holds no state of its own. The caller must store both value and isShowPassword and pass back
 * whatever the callbacks report, or nothing changes on screen. Hidden mode masks the text and asks
 * for a password keyboard. Shown mode uses the default keyboard. The eye tap sends the negated
 * current flag, and its lambda is remembered with isShowPassword as a key, so each tap sends the
 * opposite of the latest state.
 */
@Composable
fun LoginInputPasswordWidget(
    modifier: Modifier = Modifier,
    value: String,
    hint: String,
    isShowPassword: Boolean,
    onShowPasswordChange: (Boolean) -> Unit,
    onValueChange: (String) -> Unit,
) {
    // Full width and the 46.dp height come before the caller's modifier, so any caller size
    // modifier is held within them. Caller padding lands before the grey background, so it shrinks
    // the fill instead of adding space outside it.
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(color = Color(0xFFF8F8F8), shape = RoundedCornerShape(8.dp)),
        textStyle = TextStyle(
            color = Color(0xFF242424),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        ),
        contentPadding = PaddingValues(horizontal = 14.dp),
        placeholder = {
            Text(
                hint,
                color = Color(0xFFCCCCCC),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        },
        trailingIcon = {
            // Toggles password visibility on tap
            val showClick = remember(onShowPasswordChange, isShowPassword) {
                { onShowPasswordChange(!isShowPassword) }
            }
            Image(
                painterResource(
                    id = if (isShowPassword) R.mipmap.eyes_on else R.mipmap.eyes_off
                ),
                null,
                modifier = Modifier.clickableNoRipper(onClick = showClick)
            )
        },
        visualTransformation = if (isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = if (isShowPassword) KeyboardOptions.Default else KeyboardOptions(
            keyboardType = KeyboardType.Password
        ),
        maxLines = 1,
        singleLine = true,
    )
}

/**
 * Works like LoginInputPasswordWidget, except modifier has no default and must be passed.
 */
@Composable
fun LoginInputPasswordWidget2(
    modifier: Modifier,
    value: String,
    hint: String,
    isShowPassword: Boolean,
    onShowPasswordChange: (Boolean) -> Unit,
    onValueChange: (String) -> Unit,
) {
    // The border comes after the background, so it is drawn on top of the fill. Both use the same
    // 10.dp shape, so the outline follows the rounded corners.
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(Color.White, RoundedCornerShape(10.dp))
            .border(1.dp, Color(0xFFEDF1F3), RoundedCornerShape(10.dp)),
        textStyle = TextStyle(
            color = Color.Black,
            fontSize = 14.sp,
        ),
        contentPadding = PaddingValues(horizontal = 14.dp),
        placeholder = {
            Text(
                hint,
                color = Color(0xFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
            )
        },
        trailingIcon = {
            // Toggles password visibility on tap
            val showClick = remember(onShowPasswordChange, isShowPassword) {
                { onShowPasswordChange(!isShowPassword) }
            }
            Image(
                painterResource(
                    id = if (isShowPassword) R.mipmap.eyes_on else R.mipmap.eyes_off
                ),
                null,
                modifier = Modifier.clickableNoRipper(onClick = showClick)
            )
        },
        visualTransformation = if (isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = if (isShowPassword) KeyboardOptions.Default else KeyboardOptions(
            keyboardType = KeyboardType.Password
        ),
        maxLines = 1,
        singleLine = true,
    )
}
