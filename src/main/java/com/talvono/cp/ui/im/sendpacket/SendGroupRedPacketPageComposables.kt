/*
 * Holds two centered grey placeholder texts for an amount entry page. One is a large 30sp
 * medium-weight prompt and the other a smaller 17sp ¥0.00 figure.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

private val lambda1: @Composable () -> Unit = {
            Text(
                text = "输入金额",
                style = TextStyle(
                    color = Color(0xFFAEAEAE),
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Medium,
                ),
                textAlign = TextAlign.Center,
            )
        }

/**
 * Shares the 0xFFAEAEAE color of lambda1 but keeps the default weight and a smaller size, so it
 * reads lighter than the prompt.
 */
private val lambda2: @Composable () -> Unit = {
            Text(
                text = "¥0.00",
                style = TextStyle(
                    color = Color(0xFFAEAEAE),
                    fontSize = 17.sp,
                ),
                textAlign = TextAlign.Center,
            )
        }
