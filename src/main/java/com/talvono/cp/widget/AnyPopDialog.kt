/*
 * Shows arbitrary content in a full-window Compose dialog that slides in from a chosen edge. The
 * composable builds DialogProperties from the given options and sets the dialog window's dim and
 * bar colors in a SideEffect. It then places the content at the matching edge inside a full-size
 * box that can dismiss on outside taps. The second overload only reorders the parameters.
 */
package com.talvono.cp.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.clickableNoRipper

/**
 * 全屏弹窗：内容从 properties.direction 一侧滑入，点击内容外或返回键按 properties 关闭
 */
@Composable
fun AnyPopDialog(
    properties: AnyPopDialogProperties = AnyPopDialogProperties(direction = DirectionState.BOTTOM),
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    // With usePlatformDefaultWidth and decorFitsSystemWindows both false, the dialog covers the
    // whole window, which the full-size box and the bar colors rely on.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = properties.dismissOnBackPress,
            dismissOnClickOutside = properties.dismissOnClickOutside,
            securePolicy = properties.securePolicy,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        val view = LocalView.current
        // The dialog's Window comes from the parent view when that view is a DialogWindowProvider;
        // otherwise all window settings are skipped.
        val window = (view.parent as? DialogWindowProvider)?.window
        // SideEffect applies the window settings after each successful composition, not during
        // composition itself.
        SideEffect {
            window?.let {
                if (!properties.backgroundDimEnabled) it.setDimAmount(0f)
                it.statusBarColor = properties.statusBarColor.toArgb()
                it.navigationBarColor = properties.navBarColor.toArgb()
                WindowCompat.getInsetsController(it, view).isAppearanceLightNavigationBars =
                    properties.isAppearanceLightNavigationBars
            }
        }
        // Starting at false with target true makes AnimatedVisibility play the enter animation
        // when the dialog first shows; remember keeps it from replaying on recomposition.
        val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
        val duration = tween<IntOffset>(properties.durationMillis)
        // Each edge pairs an alignment with a slide that starts one full size outside. Example:
        // BOTTOM starts the content its own height below its place and slides it up to the bottom
        // edge.
        val (alignment, enter) = when (properties.direction) {
            DirectionState.TOP -> Alignment.TopCenter to slideInVertically(duration) { -it }
            DirectionState.LEFT -> Alignment.CenterStart to slideInHorizontally(duration) { -it }
            DirectionState.RIGHT -> Alignment.CenterEnd to slideInHorizontally(duration) { it }
            DirectionState.BOTTOM -> Alignment.BottomCenter to slideInVertically(duration) { it }
        }
        // Taps that reach this full-size box dismiss the dialog only when dismissOnClickOutside is
        // set.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickableNoRipper(enabled = properties.dismissOnClickOutside) { onDismissRequest() },
            contentAlignment = alignment
        ) {
            // The slide and the fade share the same duration and are combined with plus.
            AnimatedVisibility(
                visibleState = visibleState,
                enter = enter + fadeIn(tween(properties.durationMillis))
            ) {
                // 吃掉内容区域的点击，不当作点击外部
                Box(modifier = Modifier.pointerInput(Unit) { detectTapGestures { } }) {
                    content()
                }
            }
        }
    }
}

/**
 * Same dialog with onDismiss as the first parameter, forwarded unchanged to the main overload.
 */
@Composable
fun AnyPopDialog(
    onDismiss: () -> Unit,
    properties: AnyPopDialogProperties = AnyPopDialogProperties(direction = DirectionState.BOTTOM),
    content: @Composable () -> Unit
) = AnyPopDialog(properties = properties, onDismissRequest = onDismiss, content = content)
