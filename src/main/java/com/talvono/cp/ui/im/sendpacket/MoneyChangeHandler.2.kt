package com.talvono.cp.ui.im.sendpacket

class MoneyChangeHandler(private val activity: SendTransferActivity) : (String) -> Unit {

    /**
     * Forwards each edit unchanged, with no trimming or validation here.
     */
    override fun invoke(it: String) {
        activity.viewModel.setMoney(it)
    }
}
