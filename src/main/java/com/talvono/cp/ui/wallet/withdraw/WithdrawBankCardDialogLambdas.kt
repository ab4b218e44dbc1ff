/*
 * Supplies one shared composable that draws the icon_create_group_close drawable as an image.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.talvono.cp.R

object WithdrawBankCardDialogLambdas {
    @JvmField
    val lambda1: @Composable () -> Unit =
        @Composable {
            // The empty contentDescription gives accessibility services no text to announce for
            // this icon.
            Image(painter = painterResource(R.drawable.icon_create_group_close), contentDescription = "")
        }
}
