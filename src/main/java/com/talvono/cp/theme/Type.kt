/*
 * Shared Compose typography for the app: one bundled font family and a set of ready-made text
 * styles, each pairing a size in sp with one of three private colours or white, so screens pick a
 * style by name instead of building a TextStyle.
 */
package com.talvono.cp.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.talvono.cp.R

/**
 * Loaded from the bundled font resource; it is a single-font family, so every weight and style
 * draws with the same file.
 */
val harmonyBlackFontFamily = FontFamily(Font(R.font.harmony_black))
@JvmField
val HarmonyBlackFontFamily = harmonyBlackFontFamily

private val TextBlack = Color(0xFF242424)
private val TextHint = Color(0xFF999999)
private val TextBlue = Color(0xFF1485EE)

val TS_12SP_BLACK = TextStyle(fontSize = 12.sp, color = TextBlack)
val TS_14SP_BLACK = TextStyle(fontSize = 14.sp, color = TextBlack)
val TS_14SP_HINT = TextStyle(fontSize = 14.sp, color = TextHint)
val TS_14SP_WHITE = TextStyle(fontSize = 14.sp, color = Color.White)
val TS_16SP_BLACK = TextStyle(fontSize = 16.sp, color = TextBlack)
val TS_17SP_BLACK = TextStyle(fontSize = 17.sp, color = TextBlack)
val TS_17SP_BLUE = TextStyle(fontSize = 17.sp, color = TextBlue)
