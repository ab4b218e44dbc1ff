/*
 * Callback that asks the activity's view model to show the date picker, passing the index value
 * read at the moment of the call.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.runtime.MutableIntState

/**
 * 显示日期筛选器
 */
internal class ShowDataPickerAction(
    private val activity: BillActivity,
    private val index: MutableIntState
): () -> Unit {

    override fun invoke() {
        activity.viewModel.showDataPicker(
            activity,
            index.intValue
        )
    }

}
