/*
 * Holds five private 16sp composable slots for an amount form row. They are a grey 0.00
 * placeholder, a dark 金额 label, a dark 元 suffix, a grey DEFAULT_HINT placeholder and a 20dp edit
 * icon.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.constant.RedPacketConstants

/**
 * The placeholder uses 0xFF999999 grey while the label and suffix use the darker 0xFF333333, so
 * the placeholder reads fainter than the fixed text around it.
 */
private val lambda1: @Composable () -> Unit = {
        Text(
            text = "0.00",
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }

private val lambda2: @Composable () -> Unit = {
        Text(
            text = "金额",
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
            RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFF999999),
            fontSize = 16.sp,
        )
    }

/**
 * Draws the same decorative 20dp edit icon as the group form's lambda4. Its contentDescription is
 * null, so screen readers do not announce it.
 */
private val lambda5: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.mipmap.icon_edit_money),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }
