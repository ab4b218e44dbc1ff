/*
 * Text-field change callback that passes each new money string to the activity's view model.
 */
package com.talvono.cp.ui.im.sendpacket

internal class MoneyChangeHandler(val activity: SendPrivateRedPacketActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setMoney(it)
    }
}
