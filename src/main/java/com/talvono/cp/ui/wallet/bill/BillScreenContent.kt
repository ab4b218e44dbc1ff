/*
 * Full-screen root of the bill list. It makes the status bar transparent with dark icons, then
 * draws a white surface padded above the navigation bar. All five constructor values go unchanged
 * to BillScreenLambda, which renders the content inside that surface. Since the class is a
 * @Composable () -> Unit, an instance can be passed wherever a composable lambda is expected.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.talvono.cp.result.BillStatisticsResult
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 *  账单列表 Content
 */
internal class BillScreenContent(
    private val activity: BillActivity,
    private val isShowFilterDialog: MutableState<Boolean>,
    private val index: MutableIntState,
    private val moth: State<String>,
    private val billStatistics: State<BillStatisticsResult?>
): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val statusBarController = rememberSystemUiController()
        // This runs on every recomposition of invoke, so the status bar style is applied again
        // each time rather than once.
        statusBarController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            color = Color.White
        ) {
            BillScreenLambda(
                activity,
                isShowFilterDialog,
                index,
                moth,
                billStatistics
            ).invoke()
        }
    }
}
