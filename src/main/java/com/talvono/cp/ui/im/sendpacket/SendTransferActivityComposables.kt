/*
 * Holds four private 16sp composable slots for a transfer form. They are a grey 0.00 placeholder,
 * a dark 转账金额 label, a dark 元 suffix and a grey 添加转账留言 placeholder.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private val lambda1: @Composable () -> Unit = {
        Text(
            text = "0.00",
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }

/**
 * Uses the same 0xFF333333 color and 16sp size as lambda2 in
 * SendPrivateRedPacketActivityComposables and differs only in text.
 */
private val lambda2: @Composable () -> Unit = {
        Text(
            text = "转账金额",
            color = Color(0xFF333333),
            fontSize = 16.sp
        )
    }

private val lambda3: @Composable () -> Unit = {
        Text(
            text = "元",
            color = Color(0xFF333333),
            fontSize = 16.sp
        )
    }

private val lambda4: @Composable () -> Unit = {
        Text(
            text = "添加转账留言",
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }
