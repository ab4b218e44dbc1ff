/*
 * Text-field change callback that forwards each new remark string to the activity's view model.
 */
package com.talvono.cp.ui.im.sendpacket

internal class RemarkChangeHandler(val activity: SendPrivateRedPacketActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setRemark(it)
    }

}
