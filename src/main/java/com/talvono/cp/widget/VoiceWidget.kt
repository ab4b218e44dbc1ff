/*
 * Draws a row of vertical bars that bob at random while a voice clip plays and hold a fixed,
 * uneven profile when paused. Each bar owns an Animatable whose 0–1 value the Canvas turns into a
 * pixel height. A LaunchedEffect keyed on isPlaying and the bar count drives those values, and it
 * cancels and restarts its bar loops whenever either key changes. calculateTotalWidth sizes the
 * canvas from the same count, width and spacing that the draw loop uses to place bars. A demo
 * composable shows the player with custom settings and a local play flag.
 */
package com.talvono.cp.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * The bar list is rebuilt only when the clamped count changes, so toggling isPlaying keeps each
 * bar's current value.
 */
@Composable
fun QQVoicePlayer(
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    onPlayPauseToggle: () -> Unit,
    waveColor: Color = Color(0xFF1AAD19),
    waveCount: Int = 4,
    waveWidth: Dp = 2.dp,
    waveSpacing: Dp = 4.dp,
    maxWaveHeight: Dp = 24.dp,
    minWaveHeight: Dp = 8.dp,
    baseAnimationDuration: Int = 400,
    randomness: Float = 0.4f
) {
    // 确保波形数量有效
    val validWaveCount = waveCount.coerceIn(1, 20)

    // 每个波形的动画状态 (0.0 - 1.0)
    val waveAnimations = remember(validWaveCount) {
        // Each bar starts at a random value in 0.3–0.6 so the bars differ before any animation
        // runs; 0.01 is the visibility threshold at which animateTo counts as settled.
        List(validWaveCount) { Animatable(0.3f + Random.nextFloat() * 0.3f, 0.01f) }
    }

    // 启动动画
    LaunchedEffect(isPlaying, validWaveCount) {
        // When paused, animateTo suspends, so the bars return to 0.3 one after another, 200 ms
        // each, rather than all at once.
        if (isPlaying) {
            // Each bar gets its own child coroutine in the effect's scope, so a key change cancels
            // them all. The start stagger is baseAnimationDuration × 0.05 × index ms: at 400, bar
            // 3 waits 60 ms.
            waveAnimations.forEachIndexed { index, animatable ->
                launch {
                    // 每个条启动不同时机
                    delay((baseAnimationDuration * 0.05f * index).toLong())

                    // Loops until cancelled. Each pass clamps the value to 0.3–0.7 and blends it
                    // with a random pick: with randomness 0.5 and value 0.5, the target lies from
                    // 0.2 up to 0.8. The duration spans 0.6–1.4 of the base, so 240–560 ms at 400.
                    while (true) {
                        // 保留当前高度信息
                        val currentHeight = animatable.value.coerceIn(0.3f, 0.7f) // 限制初始值范围

                        // 基于当前高度设置目标值
                        val randomTarget =
                            Random.nextFloat() * (1 - randomness) + currentHeight * randomness

                        // 随机持续时间：基础时间 ± 40%
                        val duration = (baseAnimationDuration * (0.6f + Random.nextFloat() * 0.8f)).toInt()

                        // 使用快速入/慢速出插值器，模拟真实声波
                        animatable.animateTo(
                            targetValue = randomTarget,
                            animationSpec = tween(
                                durationMillis = duration,
                                easing = FastOutSlowInEasing
                            )
                        )
                    }
                }
            }
        } else {
            // 暂停时快速回落到 0.3
            waveAnimations.forEach { animatable ->
                animatable.animateTo(0.3f, tween(200))
            }
        }
    }
    // 语音条容器
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // 波形动画画布
        Canvas(
            modifier = Modifier
                .height(maxWaveHeight)
                .width(calculateTotalWidth(validWaveCount, waveWidth, waveSpacing))
        ) {
            // Bars are centred on centerY and grow up and down equally; round caps add half the
            // stroke width at each end.
            val canvasHeight = size.height
            val centerY = canvasHeight / 2

            // These conversions use the canvas density, so all geometry below is in pixels.
            val waveWidthPx = waveWidth.toPx()
            val waveSpacingPx = waveSpacing.toPx()
            val maxWaveHeightPx = maxWaveHeight.toPx()
            val minWaveHeightPx = minWaveHeight.toPx()

            // 绘制动态声波条
            for (index in 0 until validWaveCount) {
                if (index >= waveAnimations.size) continue

                // Reading the Animatable's value here makes the canvas redraw on every animation
                // frame.
                val animationValue = waveAnimations[index].value
                val scaledValue = if (isPlaying) {
                    // QQ风格的声波曲线
                    val easing = CubicBezierEasing(0.4f, 0.0f, 0.2f, 1f)
                    // While playing, the raw value is reshaped by a cubic easing curve before it
                    // is mapped to a height.
                    easing.transform(animationValue)
                } else {
                    animationValue
                }

                // 计算当前高度
                val currentHeight = if (isPlaying) {
                    // Maps 0–1 onto the min..max range: with the defaults of 8 and 24 dp, an eased
                    // 0.5 gives 8 + 16 × 0.5 = 16 dp.
                    minWaveHeightPx + (maxWaveHeightPx - minWaveHeightPx) * scaledValue
                } else {
                    // 暂停状态也有不同高度，避免完全静止
                    val staticHeightFactor = when {
                        // Paused heights do not use the Animatable; they come from a fixed factor
                        // table chosen by bar count.
                        validWaveCount <= 3 -> listOf(0.7f, 1.3f, 0.9f)
                        validWaveCount <= 5 -> listOf(0.8f, 1.4f, 1.1f, 0.7f, 1.2f)
                        else -> listOf(0.7f, 1.5f, 1.0f, 0.8f, 1.3f, 0.9f, 1.1f)
                    }
                    // Factors repeat by index modulo the table size, so with 20 bars, bar 7 reuses
                    // 0.7. With the default sizes the height is 11.2 + 9.6 × factor dp, so a
                    // factor of 1.0 gives 20.8 dp.
                    val factor = staticHeightFactor[index % staticHeightFactor.size]
                    (maxWaveHeightPx + minWaveHeightPx) / 2 * 0.7f + (maxWaveHeightPx - minWaveHeightPx) * 0.6f * factor
                }

                // 计算位置
                val x = index * (waveWidthPx + waveSpacingPx)

                // 绘制声波条（从中心向上下延伸）
                drawLine(
                    color = waveColor,
                    start = Offset(x, centerY - currentHeight / 2),
                    end = Offset(x, centerY + currentHeight / 2),
                    strokeWidth = waveWidthPx,
                    cap = StrokeCap.Round
                )
            }
        }
    }
}

// 计算总宽度（考虑自定义间距）
private fun calculateTotalWidth(waveCount: Int, waveWidth: Dp, waveSpacing: Dp): Dp {
    // The width is n bars plus n − 1 gaps: 4 bars of 2 dp with 4 dp gaps span 8 + 12 = 20 dp, and
    // a single bar has no gap.
    return (waveWidth * waveCount) + (waveSpacing * (waveCount - 1))
}

// 预览示例
@Composable
fun VoiceMessageDemo() {
    // Starts in the playing state. The lambda passed as onPlayPauseToggle flips this flag, and any
    // change to it restarts the player's LaunchedEffect.
    var isPlaying by remember { mutableStateOf(true) }

    // The waveCount of 37 passed here is clamped to 20 bars by the player.
    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // 自定义参数示例
        QQVoicePlayer(
            isPlaying = isPlaying,
            onPlayPauseToggle = { isPlaying = !isPlaying },
            waveColor = Color(0xFF0088CC), // 蓝色
            waveCount = 37,
            maxWaveHeight = 36.dp,         // 更高的波形
            baseAnimationDuration = 350,   // 更快的动画
            randomness = 0.5f              // 更多随机性
        )
    }
}
