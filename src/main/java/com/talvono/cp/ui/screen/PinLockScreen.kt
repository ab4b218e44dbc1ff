/*
 * Shows a full-screen four-digit PIN pad and checks the typed digits against password. Key taps
 * append to or trim one remembered string, and a LaunchedEffect keyed on that string checks it
 * each time it reaches four characters. A match calls onComplete; a mismatch shakes the dot row
 * and then clears it. The dots, the keypad and the effect all share the enteredPin state, so a tap
 * changes the state, recomposition redraws the dots and the effect then verifies. NumberKey and
 * DeleteKey are 70dp circles that show a label and pass taps to the callbacks the screen gives
 * them.
 */
package com.talvono.cp.ui.screen

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import kotlinx.coroutines.delay
import kotlin.math.sin

/**
 * iOS风格的数字输入锁定屏幕组件
 * @param title 顶部显示的标题文本
 * @param backgroundColor 页面背景颜色
 * @param textColor 文本和数字颜色
 * @param buttonColor 数字按钮背景颜色
 * @param buttonTextColor 数字按钮文本颜色
 * @param onComplete 解锁成功时的回调，返回输入的四位数字
 */
@Composable
fun IOSPinLockScreen(
    title: String = "",
    password: String,
    backgroundColor: Color = Color.Black,
    textColor: Color = Color.White,
    buttonColor: Color = Color(0xFF222222),
    buttonTextColor: Color = Color.White,
    onCancel: (() -> Unit)? = null,
    onComplete: (pin: String) -> Unit
) {
    // 存储用户输入的PIN码
    var enteredPin by remember { mutableStateOf("") }
    // 记录输入是否正确
    var isPinCorrect by remember { mutableStateOf(true) }
    // 错误提示动画状态
    var showError by remember { mutableStateOf(false) }
    // Drives the shake. While showError is true the target is 0, so the value springs from 1 down
    // to 0 and the dot offset sin(shake * 10) * 10 dp runs through about one and a half sine
    // periods. For example, shake 1 gives sin(10) ≈ -0.54, about -5.4dp, and shake 0.5 gives
    // sin(5) ≈ -0.96, about -9.6dp. Once showError is false the offset is 0, even while this value
    // springs back to 1.
    val shake by animateFloatAsState(
        targetValue = if (showError) 0f else 1f,
        animationSpec = spring(
            dampingRatio = 0.75f,
            stiffness = 1500f
        )
    )

    // 当输入长度达到4时，执行验证逻辑
    LaunchedEffect(enteredPin) {
        // The effect restarts on every change to enteredPin and cancels the run before it, so only
        // a value of exactly four characters is checked; shorter input just waits.
        if (enteredPin.length == 4) {
            // An empty password accepts any four digits. This branch does not clear enteredPin, so
            // the dots stay filled after success.
            if (password.isEmpty()) {
                onComplete(enteredPin)
            } else {
                // Plain string equality, so a password of any length other than four can never
                // match the typed value.
                isPinCorrect = enteredPin == password

                if (!isPinCorrect) {
                    // 输入错误，触发错误动画
                    showError = true
                    // A key press or deletion during the 500ms delay changes enteredPin and
                    // cancels this run. The finally block still clears the input and ends the
                    // error state, so the row is not left in the shaking state.
                    try {
                        delay(500)
                    } finally {
                        enteredPin = ""
                        showError = false
                    }
                } else {
                    // 输入正确，调用成功回调
                    onComplete(enteredPin)
                    // The 200ms pause keeps the four filled dots visible after onComplete before
                    // they are cleared.
                    delay(200)
                    enteredPin = ""
                }
            }
        }
    }

    // The root Box stacks its children in order: background colour, gradient, content column, then
    // the close icon and the bottom text on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        // Full-size layer with a vertical gradient from Color(0xff202020) at the top to
        // Color(0xff000000) at the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color(0xff202020), Color(0xff000000)),
                    ),
                )
        )
        // 主内容区域
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 顶部间距
            Spacer(modifier = Modifier.height(100.dp))

            // 标题
            Text(
                text = title,
                style = TextStyle(
                    color = textColor.copy(alpha = 0.8f),
                    fontSize = 18.sp,
                    fontFamily = FontFamily.SansSerif
                )
            )

            // PIN指示器（四个点）
            Row(
                modifier = Modifier
                    .padding(top = 30.dp, bottom = 60.dp)
                    .offset(x = if (showError) (sin(shake * 10) * 10).dp else 0.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Four dots are always drawn. Dot i is filled when i < enteredPin.length, so "12"
                // fills the first two and leaves two rings at 30% alpha.
                repeat(4) { index ->
                    val isEntered = index < enteredPin.length
                    val dotColor = if (isEntered) textColor else textColor.copy(alpha = 0.3f)
                    Box(
                        modifier = Modifier
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(if (isEntered) dotColor else Color.Transparent)
                            .border(1.dp, dotColor, CircleShape) // iOS特有的圆环效果
                    )
                }
            }

            // 数字小键盘
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // 1-9数字
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each key appends its digit as a character to enteredPin, and the
                    // LaunchedEffect above reacts to the new value.
                    NumberKey(1, buttonTextColor, buttonColor, onClick = { enteredPin += "1" })
                    NumberKey(2, buttonTextColor, buttonColor, onClick = { enteredPin += "2" })
                    NumberKey(3, buttonTextColor, buttonColor, onClick = { enteredPin += "3" })
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    NumberKey(4, buttonTextColor, buttonColor, onClick = { enteredPin += "4" })
                    NumberKey(5, buttonTextColor, buttonColor, onClick = { enteredPin += "5" })
                    NumberKey(6, buttonTextColor, buttonColor, onClick = { enteredPin += "6" })
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    NumberKey(7, buttonTextColor, buttonColor, onClick = { enteredPin += "7" })
                    NumberKey(8, buttonTextColor, buttonColor, onClick = { enteredPin += "8" })
                    NumberKey(9, buttonTextColor, buttonColor, onClick = { enteredPin += "9" })
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Empty box of the same 70dp width as a key, so SpaceEvenly places 0 under 8
                    // and the delete key under 9.
                    Box(modifier = Modifier.width(70.dp))
                    // 0键
                    NumberKey(0, buttonTextColor, buttonColor, onClick = { enteredPin += "0" })

                    // dropLast(1) on an empty string returns an empty string, so deleting with no
                    // input leaves it empty.
                    DeleteKey(buttonTextColor, onClick = {
                        // 删除最后一位
                        enteredPin = enteredPin.dropLast(1)
                    })
                }
            }

            Spacer(modifier = Modifier.height(40.dp))
        }

        // The close icon is shown only when onCancel is given. It is placed after the Column, so it
        // is drawn above the keypad in the Box.
        if (onCancel != null) {
            // clickableNoRipper comes before the status bar padding and the fixed padding, so it
            // covers the padded area as well as the icon itself.
            Icon(
                modifier = Modifier
                    .clickableNoRipper { onCancel() }
                    .statusBarsPadding()
                    .padding(start = 16.dp, top = 22.dp),
                painter = painterResource(R.mipmap.icon_dialog_close),
                contentDescription = null,
                tint = Color.White
            )
        }

        // Aligned to BottomCenter in the root Box and raised above the navigation bar plus 40dp.
        Text(
            text = "忘记密码？",
            modifier = Modifier
                .clickableNoRipper {  }
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 40.dp),
            color = Color.White,
            fontSize = 14.sp
        )
    }
}

// 数字按键（0-9）
@Composable
fun NumberKey(number: Int, textColor: Color, backgroundColor: Color, onClick: () -> Unit) {
    // Fixed 70dp circle. clip comes before background so that the fill is round.
    Box(
        modifier = Modifier
            .size(70.dp)
            .clip(CircleShape)
            .background(backgroundColor)
            .pointerInput(Unit) {
                // pointerInput keyed on Unit starts this gesture block once and keeps the onClick
                // from the first composition. The screen's lambdas still work because they read
                // and write the enteredPin state when called rather than a copied value.
                detectTapGestures(onTap = { onClick() })
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = number.toString(),
            style = TextStyle(
                color = textColor,
                fontSize = 30.sp,
                fontWeight = FontWeight.Light,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}

// 删除键
@Composable
fun DeleteKey(textColor: Color, onClick: () -> Unit) {
    // Same 70dp circle and tap handling as NumberKey, but with no background, so only the label
    // shows.
    Box(
        modifier = Modifier
            .size(70.dp)
            .clip(CircleShape)
            .pointerInput(Unit) {
                detectTapGestures(onTap = { onClick() })
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "删除",
            color = Color.White,
            fontSize = 16.sp
        )
    }
}

// 预览函数
@Preview
@Composable
fun DefaultPreview() {
    // An empty password makes the preview accept any four digits.
    IOSPinLockScreen(
        title = "输入密码",
        password = "",
        onComplete = {}
    )
}
