/*
 * Callback for a year pick in the date dialog. It hides the dialog, then hands the chosen year to
 * the view model's setSelectedYear.
 */
package com.talvono.cp.ui.redpacket

import androidx.compose.runtime.MutableState

class SelectYearAction(
    private val activity: RedPacketHistoryActivity,
    private val isShowDateDialog: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(year: Int) {
        isShowDateDialog.value = false
        activity.viewModel.setSelectedYear(year)
    }
}
