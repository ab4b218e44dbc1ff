/*
 * Callback with no arguments that resets the activity's search text to an empty string.
 */
package com.talvono.cp.ui.im.grouptransfer

class ClearSearchAction(private val activity: GroupTransferActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setSearchText("")
    }
}
