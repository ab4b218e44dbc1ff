/*
 * Closes the go-viral dialog, then asks the view model to load the moment detail for the given id.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

class GoViralConfirmAction(
    private val activity: MomentsDetailActivity,
    private val id: String,
    private val isShowGoViralDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowGoViralDialog.value = false
        activity.viewModel.getDetail(id)
    }
}
