/*
 * Holds four private composable slots for an amount form. They are a black 个 suffix, two grey 16sp
 * placeholders (a literal 请输入金额 and RedPacketConstants.DEFAULT_HINT) and a 20dp edit icon.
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

private val lambda1: @Composable () -> Unit = {
        Text(
            text = "个",
            color = Color.Black,
            fontSize = 16.sp
        )
    }

/**
 * Unlike lambda3, this placeholder is a literal string rather than a value taken from
 * RedPacketConstants.
 */
private val lambda2: @Composable () -> Unit = {
        Text(
            text = "请输入金额",
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }

private val lambda3: @Composable () -> Unit = {
        Text(
            RedPacketConstants.DEFAULT_HINT,
            color = Color(0xFF999999),
            fontSize = 16.sp,
        )
    }

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it. The
 * size modifier fixes it at 20dp whatever the resource's pixel size.
 */
private val lambda4: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.mipmap.icon_edit_money),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }
