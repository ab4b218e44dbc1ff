/*
 * Asks the view model to delete the displayed moment, using an empty id when none is loaded, and
 * then closes the delete confirmation dialog.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.result.MyMomentResult

class DeleteMomentAction(
    private val activity: MomentsDetailActivity,
    private val dataState: State<MyMomentResult?>,
    private val isShowDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val result = dataState.value
        val id = result?.id ?: ""
        activity.viewModel.delete(id)
        isShowDeleteDialog.value = false
    }
}
