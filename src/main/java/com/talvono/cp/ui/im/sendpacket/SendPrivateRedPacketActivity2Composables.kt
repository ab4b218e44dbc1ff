/*
 * Holds one private composable slot that draws RedPacketConstants.DEFAULT_HINT in 0xFF999999 grey
 * at 16sp.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.talvono.cp.constant.RedPacketConstants

private val lambda1: @Composable () -> Unit = {
        Text(
            text = RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }
