package com.talvono.cp.ui.im.sendpacket

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.talvono.cp.constant.RedPacketConstants

/**
 * Private top-level vals, so these names only need to be unique within this file, not across the
 * package.
 */
private val lambda1: @Composable () -> Unit = {
        Text(
            text = "个",
            color = Color.Black,
            fontSize = 16.sp
        )
    }

private val lambda2: @Composable () -> Unit = {
        Text(
            text = RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }

/**
 * Identical to lambda1 but held as a separate instance, reused on every recomposition.
 */
private val lambda3: @Composable () -> Unit = {
        Text(
            text = "个",
            color = Color.Black,
            fontSize = 16.sp
        )
    }

/**
 * Same hint as lambda2 and lambda5, but with a different colour value.
 */
private val lambda4: @Composable () -> Unit = {
        Text(
            text = RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFFAEAEAE),
            fontSize = 16.sp
        )
    }

private val lambda5: @Composable () -> Unit = {
        Text(
            text = RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }
