/*
 * Callback bound to one member; invoking it makes that member the view model's selection.
 */
package com.talvono.cp.ui.im.grouptransfer

import com.talvono.cp.result.GroupNumberResult

class SelectItemAction(
    private val activity: GroupTransferActivity,
    private val item: GroupNumberResult
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setSelect(item)
    }
}
