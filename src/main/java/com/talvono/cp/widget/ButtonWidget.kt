/*
 * Provides stateless Compose buttons whose enabled, loading and click state all come from the
 * caller. CommonButton, both LoginButton overloads and LoadingButton wrap a Material3 Button with
 * a rounded shape and caller-set container and disabled colours. RedPacketButton and LoginButton2
 * instead draw a Text with a gradient background and a click modifier from clickableNoRipper.
 * Radius and minHeight are plain Int values converted to dp. RoundedCornerShape clamps each corner
 * to half the shorter side, so radius 100 on a 50dp-high button still gives a pill.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper

// 只负责UI
@Composable
fun CommonButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean = true,
    style: TextStyle =
        TextStyle(
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        ),
    containerColor: Color = Color(0xFF242424),
    disabledContainerColor: Color = Color(0xFFCCCCCC),
    radius: Int = 50,
    minHeight: Int = 50,
    onClick: () -> Unit
) = Button(
    modifier = modifier.defaultMinSize(minHeight = minHeight.dp),
    onClick = onClick,
    enabled = enabled,
    shape = RoundedCornerShape(radius.dp),
    colors =
        ButtonDefaults.buttonColors(
            containerColor = containerColor,
            disabledContainerColor = disabledContainerColor
        ),
    content = {
        Text(text = text, style = style)
    }
)

// 只负责UI
@Composable
fun LoginButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean = true,
    style: TextStyle =
        TextStyle(
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        ),
    containerColor: Color = Color(0xFF17171C),
    disabledContainerColor: Color = Color(0xFFAEAEAE),
    radius: Int = 100,
    onClick: () -> Unit
) = Button(
    modifier = modifier.defaultMinSize(minHeight = 50.dp),
    onClick = onClick,
    enabled = enabled,
    shape = RoundedCornerShape(radius.dp),
    colors =
        ButtonDefaults.buttonColors(
            containerColor = containerColor,
            disabledContainerColor = disabledContainerColor
        ),
    content = {
        Text(text = text, style = style)
    }
)

// 只负责UI
@Composable
fun LoadingButton(
    modifier: Modifier,
    text: String,
    isLoading: Boolean,
    loadingText: String = "验证中...",
    enabled: Boolean = true,
    style: TextStyle =
        TextStyle(
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        ),
    containerColor: Color = Color(0xFF17171C),
    disabledContainerColor: Color = Color(0xFFAEAEAE),
    radius: Int = 100,
    onClick: () -> Unit
) = Button(
    modifier = modifier.defaultMinSize(minHeight = 50.dp),
    onClick = onClick,
    enabled = enabled,
    shape = RoundedCornerShape(radius.dp),
    colors =
        ButtonDefaults.buttonColors(
            containerColor = containerColor,
            disabledContainerColor = disabledContainerColor
        ),
    content = {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the label changes while loading. isLoading does not disable the button, so
            // onClick still fires unless the caller also passes enabled = false. The Row holds
            // just this Text, so its vertical centring has no visible effect.
            Text(text = if (isLoading) loadingText else text, style = style)
        }
    }
)

// 红包按钮
@Composable
fun RedPacketButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The style is fixed here, with no parameter to override it, unlike CommonButton and the first
    // LoginButton.
    val style: TextStyle =
        TextStyle(
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    // Modifier order matters here. The click modifier is outermost, so the whole 180x48 area is
    // tappable. size runs before the caller's modifier, so a caller size cannot enlarge the box,
    // but caller padding is applied before the background and so shrinks the gradient pill.
    // wrapContentSize lets the Text measure at its natural size and centres it inside the box;
    // without it the label would sit at the top left.
    Text(
        modifier =
            Modifier
                .clickableNoRipper(enabled) { onClick() }
                .size(180.dp, 48.dp)
                .then(modifier)
                .then(
                    if (enabled) {
                        // A horizontal orange-to-red gradient clipped to a 100dp corner radius. On
                        // a 48dp-high box that clamps to 24dp, which gives a full pill.
                        Modifier
                            .background(
                                Brush.horizontalGradient(
                                    listOf(Color(0xFFFF8D5C), Color(0xFFE4393C))
                                ),
                                shape = RoundedCornerShape(100.dp)
                            )
                    } else {
                        Modifier
                            .background(
                                Brush.horizontalGradient(
                                    listOf(Color(0xFFFF8D5C), Color(0xFFE4393C))
                                ),
                                shape = RoundedCornerShape(100.dp)
                            )
                    }
                ).wrapContentSize(Alignment.Center),
        text = text,
        style = style
    )
}

/**
 * This LoginButton overload takes no style or radius and hands the caller's modifier to Button
 * unchanged. Unlike the first LoginButton, it adds no 50dp minimum height, so the height comes
 * from the caller or from Button's defaults.
 */
@Composable
fun LoginButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean = true,
    containerColor: Color = Color(0xFF242424),
    disabledContainerColor: Color = Color(0xFFCCCCCC),
    onClick: () -> Unit
) = Button(
    modifier = modifier,
    onClick = onClick,
    enabled = enabled,
    shape = RoundedCornerShape(8.dp),
    colors =
        ButtonDefaults.buttonColors(
            containerColor = containerColor,
            disabledContainerColor = disabledContainerColor
        ),
    content = {
        val style =
            if (enabled) {
                TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            } else {
                TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        Text(text = text, style = style)
    }
)

/**
 * This is a Text-based button with a fixed 46dp height, and its width is left to the caller's
 * modifier.
 */
@Composable
fun LoginButton2(
    modifier: Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The text colour stays white in both states. The disabled look comes only from the grey
    // background below.
    val style: TextStyle =
        TextStyle(
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    // height runs before the caller's modifier, so a caller height cannot change the 46dp. Caller
    // width or fillMaxWidth sets the width. enabled is passed to clickableNoRipper and also
    // chooses the background, and wrapContentSize centres the label in the box.
    Text(
        modifier =
            Modifier
                .clickableNoRipper(enabled) { onClick() }
                .height(46.dp)
                .then(modifier)
                .then(
                    if (enabled) {
                        // The linear gradient runs diagonally across the box's bounds, from red to
                        // pink.
                        Modifier
                            .background(
                                Brush.linearGradient(listOf(Color(0xFFFE3B4C), Color(0xFFFB768A))),
                                shape = RoundedCornerShape(8.dp)
                            )
                    } else {
                        // The disabled state uses a flat grey with the same 8dp corners, so the
                        // button's shape stays the same when it is toggled.
                        Modifier
                            .background(
                                color = Color(0xFFCCCCCC),
                                shape = RoundedCornerShape(8.dp)
                            )
                    }
                ).wrapContentSize(Alignment.Center),
        text = text,
        style = style
    )
}
