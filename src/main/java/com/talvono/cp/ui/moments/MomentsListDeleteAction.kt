package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

internal class MomentsListDeleteAction(
    private val activity: MomentsListActivity,
    private val showDeleteDialog: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.delete(showDeleteDialog.value!!)
        showDeleteDialog.value = null
    }
}
