/*
 * Holds shared composable lambdas for the withdrawal-method screen: an empty slot, two grey 15 sp
 * placeholder texts and a 20 dp clear icon. They are mutable internal vars, so anything in the
 * module can swap them.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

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

object `ComposableSingletons$WithdrawalMethodActivityKt` {
    // Empty content slot
    internal var lambda_1: @Composable () -> Unit = {
    }

    /**
     * Both placeholders share the same light grey and 15 sp size, so they match each other.
     */
    internal var lambda_2: @Composable () -> Unit = {
        Text("请输入支付宝姓名", color = Color(0xFFAEAEAE), fontSize = 15.sp)
    }

    internal var lambda_3: @Composable () -> Unit = {
        Text("请输入支付宝账号", color = Color(0xFFAEAEAE), fontSize = 15.sp)
    }

    /**
     * The icon has no content description, so accessibility services get no label for it.
     */
    internal var lambda_4: @Composable () -> Unit = {
        Image(
            painterResource(R.mipmap.icon_clear_text), null, Modifier.size(20.dp)
        )
    }
}
