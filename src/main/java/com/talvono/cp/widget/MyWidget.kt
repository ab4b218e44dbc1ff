/*
 * Wraps an AnnotatedString with hard line breaks whose spacing depends on where a reference
 * composable sits horizontally. CoordinateBasedTextWrapper stores the container size and the
 * reference's window bounds in state. Those values key a remembered recomputation that picks a
 * characters-per-line limit and rebuilds the text line by line. Each line keeps the original's
 * span styles and string annotations, clipped to the line and shifted to their new positions.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

@Composable
fun CoordinateBasedTextWrapper(
    reference: @Composable () -> Unit,
    annotatedText: AnnotatedString,
    modifier: Modifier = Modifier
) {
    // 状态变量
    var referenceBounds by remember { mutableStateOf<Bounds?>(null) }
    // Stays IntSize.Zero until the outer Box is first measured, so no wrapping is computed against
    // a zero width.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }

    // 动态计算换行后的带样式文本
    val processedAnnotatedText = remember(annotatedText, referenceBounds, containerSize) {
        // Until the first placement reports bounds, the original text is shown unchanged.
        if (referenceBounds != null && containerSize.width > 0) {
            // A delegated var cannot be smart-cast, so the null check just above is repeated here
            // with !!.
            calculateTextWithLineBreaks(annotatedText, referenceBounds!!, containerSize)
        } else {
            annotatedText
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .onSizeChanged { containerSize = it }
    ) {
        // 参考点组件（使用onPlaced获取位置信息）
        Box(
            modifier = Modifier.onPlaced { coordinates ->
                val position = coordinates.positionInWindow()
                val size = coordinates.size
                // Writing this state after placement changes a key of the remember above, so the
                // text is rewrapped on recomposition; the coordinates are window-relative, not
                // container-relative.
                referenceBounds = Bounds(
                    x = position.x.toInt(),
                    y = position.y.toInt(),
                    width = size.width,
                    height = size.height
                )
            },
        ) {
            reference()
        }

        // 文本容器
        Text(
            text = processedAnnotatedText,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(16.dp)
                .fillMaxWidth(),
        )
    }
}

/**
 * 根据参考点位置在AnnotatedString中插入换行符
 */
private fun calculateTextWithLineBreaks(
    annotatedText: AnnotatedString,
    referenceBounds: Bounds,
    containerSize: IntSize
): AnnotatedString {
    // 根据参考点的x坐标调整每行字符数
    val charsPerLine = when {
        // With a container 1000 px wide, x = 400 gives 15, x = 600 gives 20 (below 666 after
        // integer division) and x = 700 gives 25.
        referenceBounds.x < containerSize.width / 2 -> 15
        referenceBounds.x < containerSize.width * 2 / 3 -> 20
        else -> 25  // 接近右边
    }

    return insertLineBreaksToAnnotatedString(annotatedText, charsPerLine)
}

/**
 * 在AnnotatedString中插入换行符
 */
private fun insertLineBreaksToAnnotatedString(
    original: AnnotatedString,
    charsPerLine: Int
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    val originalText = original.text

    var currentIndex = 0

    while (currentIndex < originalText.length) {
        // lineEnd is always past currentIndex, so the loop always advances.
        val lineEnd = findOptimalLineBreak(originalText, currentIndex, charsPerLine)

        // 提取当前行的文本
        val lineText = originalText.substring(currentIndex, lineEnd)

        // 应用样式到当前行
        builder.applyStylesForRange(original, currentIndex, lineEnd)
        // Styles are added before the append because applyStylesForRange derives its offset from
        // the builder's current length.
        builder.append(lineText)

        // 添加换行符（除了最后一行）
        if (lineEnd < originalText.length) {
            // The inserted newline carries no style, since every added range ends at or before it.
            builder.append("\n")
        }

        // 跳过下一行行首的空白字符
        currentIndex = lineEnd
        // Leading whitespace of the next line, including original newline characters, is dropped
        // along with any style on it.
        while (currentIndex < originalText.length &&
            originalText[currentIndex].isWhitespace()) {
            currentIndex++
        }
    }

    return builder.toAnnotatedString()
}

/**
 * 找到最优的断行点
 */
private fun findOptimalLineBreak(
    text: String,
    startIndex: Int,
    maxChars: Int
): Int {
    // For example, with start 0, maxChars 15 and length 40, endIndex is 15; if index 12 is a space
    // and indices 13 to 15 hold no break character, the result is 13.
    val endIndex = (startIndex + maxChars).coerceAtMost(text.length)

    // 如果剩余文本不足，直接返回
    if (endIndex >= text.length) return text.length

    // 优先在标点符号或空格处断行
    val minBreakIndex = startIndex + 10 // 至少保留10个字符

    // Only indices from startIndex + 10 up are searched, so a break found here always leaves at
    // least 11 characters on the line.
    if (endIndex >= minBreakIndex) {
        // 从后向前寻找合适的断点
        for (i in endIndex downTo minBreakIndex) {
            // The match nearest the end wins, and the break falls after it so the punctuation
            // stays on its line.
            when (text[i]) {
                in "。，；！？", '.', ',', ';', '!', '?' -> return i + 1
                ' ' -> return i + 1
                '\n' -> return i + 1
            }
        }
    }

    // 没找到合适的断点，直接在最大长度处断行
    return endIndex
}

/**
 * 应用样式到指定范围的文本（在追加该范围文本之前调用）
 */
private fun AnnotatedString.Builder.applyStylesForRange(
    original: AnnotatedString,
    start: Int,
    end: Int
) {
    // 原文本位置到构建器位置的偏移
    val offset = length - start

    // 应用SpanStyle（粗体、颜色等）
    original.spanStyles.forEach { spanStyleRange ->
        if (spanStyleRange.start < end && spanStyleRange.end > start) {
            val styleStart = maxOf(spanStyleRange.start, start)
            val styleEnd = minOf(spanStyleRange.end, end)

            if (styleStart < styleEnd) {
                addStyle(spanStyleRange.item, styleStart + offset, styleEnd + offset)
            }
        }
    }

    // 应用字符串注解
    original.getStringAnnotations(start, end).forEach { annotation ->
        addStringAnnotation(
            annotation.tag,
            annotation.item,
            maxOf(annotation.start, start) + offset,
            minOf(annotation.end, end) + offset
        )
    }
}
