/*
 * Holds two centered, medium-weight placeholder texts: a 16sp ¥0.00 amount and a 15sp 恭喜发财 line.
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
                text = "¥0.00",
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                ),
                textAlign = TextAlign.Center,
            )
        }

/**
 * The lighter 0xFFBBBBBB grey and smaller size give this line less emphasis than the amount.
 * Centering comes from the textAlign argument, not from the TextStyle.
 */
private val lambda2: @Composable () -> Unit = {
            Text(
                text = "恭喜发财",
                style = TextStyle(
                    color = Color(0xFFBBBBBB),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                ),
                textAlign = TextAlign.Center,
            )
        }
