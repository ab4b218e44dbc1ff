/*
 * Holds three parameterless composable lambdas, each built once in this object: an empty slot, a
 * fixed zero-amount price text, and an edit icon.
 */
package com.talvono.cp.ui.moments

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

// Shared composable lambdas of RewardActivity.
object ComposableSingletonsRewardActivityKt {
    // Empty content.
    internal val `lambda-1`: @Composable (() -> Unit) = {
    }

    /**
     * Reads no state, so it always shows the zero amount, never another value.
     */
    internal val `lambda-2`: @Composable (() -> Unit) = {
        Text(text = "¥0.00", color = Color(0xFF999999), fontSize = 24.sp)
    }

    /**
     * Decorative 20dp icon from a mipmap resource; a null contentDescription keeps accessibility
     * services from announcing it.
     */
    internal val `lambda-3`: @Composable (() -> Unit) = {
        Image(
            modifier = Modifier.size(20.dp),
            painter = painterResource(R.mipmap.icon_edit_money),
            contentDescription = null
        )
    }
}
