/*
 * Builds the root Compose content of the withdraw screen: a full-size light-grey surface, padded
 * clear of the navigation bar, that holds the screen body. All four State holders go unchanged to
 * WithdrawActivity3OnCreate2_23_1. The body therefore reads the live type list, selected type,
 * entered value and money, and recomposes when they change.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

internal class WithdrawActivity3OnCreate2_23(
    private val `$activity`: WithdrawActivity3,
    private val `$withdrawSupportListState`: State<List<WithdrawTypeBean>>,
    private val `$selectWithdrawTypeBeanState`: State<WithdrawTypeBean?>,
    private val `$valueState`: State<String>,
    private val `$moneyState`: State<String>,
) : @Composable () -> Unit {
  @Composable
  public override operator fun invoke() {
    val systemUiController: SystemUiController = rememberSystemUiController()
    // Runs on each recomposition. The true flag asks for dark status-bar icons over the
    // transparent bar.
    systemUiController.setStatusBarColor(Color.Transparent, true)
    // A new body instance is created on each composition and invoked at once in the surface's
    // content slot.
    Surface(modifier = Modifier.fillMaxSize().navigationBarsPadding(), color = Color(0xFFF8F8F8),
        content = { WithdrawActivity3OnCreate2_23_1(`$activity`,
        `$withdrawSupportListState`, `$selectWithdrawTypeBeanState`, `$valueState`, `$moneyState`)() })
  }
}
