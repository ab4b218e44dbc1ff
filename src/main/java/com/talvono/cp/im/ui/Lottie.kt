/*
 * Two composables load a Lottie composition, from a URL or from an assets file, and draw it with
 * LottieAnimation. Both play a single iteration. The local variant plays only while isPlaying is
 * true and otherwise holds the first frame. It uses two LaunchedEffects and remembered flags so
 * onAnimationEnd fires once for each play-through.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * 网络Lottie动画组件
 *
 * @param jsonUrl Lottie JSON文件的网络地址
 * @param modifier 修饰符
 * @param iterations 循环次数参数，当前未使用，动画固定播放一次
 * @param speed 播放速度，默认为1.0
 */
@Composable
fun NetworkLottieAnimation(
    jsonUrl: String,
    modifier: Modifier = Modifier,
    iterations: Int = LottieConstants.IterateForever,
    speed: Float = 1.0f
) {
    val composition by rememberLottieComposition(LottieCompositionSpec.Url(jsonUrl))
    val animationState by animateLottieCompositionAsState(
        composition = composition,
        iterations = 1,
        speed = speed
    )

    // Progress is passed as a lambda, so LottieAnimation reads the animated value when it calls
    // the lambda, not during this composition.
    LottieAnimation(
        composition = composition,
        progress = { animationState },
        modifier = modifier
    )
}

/**
 * 本地TGS文件Lottie动画组件
 *
 * @param fileName assets目录下的TGS文件名
 * @param modifier 修饰符
 * @param speed 播放速度，默认为1.0
 * @param isPlaying 是否正在播放
 * @param onAnimationEnd 动画播放结束回调
 */
@Composable
fun LocalTgsLottieAnimation(
    fileName: String,
    modifier: Modifier = Modifier,
    speed: Float = 1.0f,
    isPlaying: Boolean = false,
    onAnimationEnd: (() -> Unit)? = null
) {
    // Keying by file name lets calls for the same asset share one cached composition.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset(fileName),
        cacheKey = fileName
    )

    // 记录动画是否已经播放结束
    var hasEnded by remember { mutableStateOf(false) }

    // 记录上一次的播放状态
    var lastIsPlaying by remember { mutableStateOf(isPlaying) }

    // 创建动画状态，当isPlaying为true时播放动画，否则停止
    // 确保动画只播放一次
    val animationState by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        speed = speed,
        iterations = 1 // 确保动画只播放一次
    )

    // 当isPlaying状态变化时，重置hasEnded状态
    LaunchedEffect(isPlaying) {
        // 只有当状态从非播放变为播放时才重置
        if (isPlaying && !lastIsPlaying) {
            // The end flag is re-armed only on a false-to-true change. The first run cannot reset
            // it, because lastIsPlaying starts equal to isPlaying.
            hasEnded = false
        }
        lastIsPlaying = isPlaying
    }

    // 监听动画进度，检测是否播放结束
    LaunchedEffect(animationState, isPlaying) {
        // 只有当动画正在播放并且接近结束时才触发回调
        if (isPlaying && animationState >= 0.99f && !hasEnded) {
            // The flag is set before the callback, so later progress values such as 1.0 after
            // 0.995 do not trigger it again. The 0.99 threshold means progress need not reach
            // exactly 1.0.
            hasEnded = true
            onAnimationEnd?.invoke()
        }
    }

    // When not playing, progress is pinned to 0 even if animationState holds a later value.
    LottieAnimation(
        composition = composition,
        progress = {
            // 当isPlaying为false时，强制保持在0进度，实现静止状态
            if (!isPlaying) 0f else animationState
        },
        modifier = modifier
    )
}
