/*
 * Login and sign-up input widgets that share one look: full width, 24dp side inset, 46dp tall, a
 * white box with 12dp rounded corners, 16sp medium text and a grey placeholder, all drawn through
 * MyTextFiled. Every widget is stateless. The caller owns the text, the password visibility and
 * the countdown, passes them in, and gets each change back through a callback. AuthTextField is a
 * thin wrapper over AuthInputField, while the password and code fields build their own MyTextFiled
 * to add a trailing element.
 */
package com.talvono.cp.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
 * General field whose keyboard type the caller picks, for example a number pad for a phone number.
 * Its text and placeholder colours match the password and code fields.
 */
@Composable
fun AuthInputField(
    value: String,
    hint: String,
    keyboardType: KeyboardType,
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .height(46.dp)
            .background(Color.White, RoundedCornerShape(12.dp)),
        textStyle = TextStyle(
            color = Color(0xFF07090A),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        ),
        placeholder = {
            Text(
                text = hint,
                color = Color(0xFF9EA1A9),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        maxLines = 1,
        contentPadding = PaddingValues(horizontal = 16.dp)
    )
}

/**
 * Plain text variant that only fixes the keyboard type to Text and forwards everything else
 * unchanged.
 */
@Composable
fun AuthTextField(
    value: String,
    hint: String,
    onValueChange: (String) -> Unit
) {
    AuthInputField(
        value = value,
        hint = hint,
        keyboardType = KeyboardType.Text,
        onValueChange = onValueChange
    )
}

/**
 * Password input whose visibility flag lives with the caller. The default hint asks the user to
 * enter a password.
 */
@Composable
fun AuthPasswordField(
    value: String,
    isShowPassword: Boolean,
    onShowPasswordChange: (Boolean) -> Unit,
    hint: String = "请输入密码",
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .height(46.dp)
            .background(Color.White, RoundedCornerShape(12.dp)),
        textStyle = TextStyle(
            color = Color(0xFF07090A),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        ),
        placeholder = {
            Text(
                text = hint,
                color = Color(0xFF9EA1A9),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        },
        keyboardOptions = if (isShowPassword) {
            // When revealed, the field uses default keyboard options, so the text is typed and
            // shown as ordinary text.
            KeyboardOptions.Default
        } else {
            // When hidden, the keyboard is set to the password type, and
            // PasswordVisualTransformation below masks each character.
            KeyboardOptions(keyboardType = KeyboardType.Password)
        },
        visualTransformation = if (isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = {
            Image(
                painter = painterResource(if (isShowPassword) R.mipmap.eyes_on else R.mipmap.eyes_off),
                null,
                modifier = Modifier.clickableNoRipper {
                    // Sends the inverted flag: a field showing the password reports false. The
                    // caller must store this value and pass it back in, or the icon and the
                    // masking stay as they are.
                    onShowPasswordChange(!isShowPassword)
                }
            )
        },
        maxLines = 1,
        singleLine = true,
        contentPadding = PaddingValues(horizontal = 16.dp)
    )
}

/**
 * Verification code field. A countdown of 0 means a code can be requested, and the trailing text
 * then asks the user to get a code. Any other value, including a negative one, is shown as
 * seconds, so 45 reads "45秒".
 */
@Composable
fun AuthCodeField(
    value: String,
    countdown: Int,
    onSendCode: () -> Unit,
    onValueChange: (String) -> Unit
) {
    // The placeholder asks the user to enter the verification code, and the keyboard is numeric.
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .height(46.dp)
            .background(Color.White, RoundedCornerShape(12.dp)),
        textStyle = TextStyle(
            color = Color(0xFF07090A),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        ),
        placeholder = {
            Text(
                text = "请输入验证码",
                color = Color(0xFF9EA1A9),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        isShowRight = true,
        trailingIcon = {
            Text(
                text = if (countdown == 0) "获取验证码" else "${countdown}秒",
                modifier = Modifier.clickableNoRipper(countdown == 0) {
                    // Only reports the request to the caller. Sending the code and counting down
                    // from a nonzero value both happen outside this field.
                    onSendCode()
                },
                color = Color(0xFF0783E6),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        },
        maxLines = 1,
        singleLine = true,
        contentPadding = PaddingValues(horizontal = 16.dp)
    )
}

/**
 * Small grey helper line. It is inset 36dp on the left, 12dp more than the fields' 24dp, with the
 * same 24dp on the right.
 */
@Composable
fun AuthHintText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 36.dp, end = 24.dp),
        color = Color(0xFF9EA1A9),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )
}
