/*
 * Draws the nine-grid lottery screen by delegating to the activity's composable.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.Composable

class NineGridLotteryContent(private val activity: LotteryWheelActivity) {
    @Composable
    operator fun invoke() {
        activity.NineGridLotteryScreen()
    }
}
