package com.talvono.cp.ui.im.sendpacket

class RemarkChangeHandler(private val activity: SendTransferActivity) : (String) -> Unit {

    /**
     * Forwards each edit unchanged, including empty text when the field is cleared.
     */
    override fun invoke(it: String) {
        activity.viewModel.setRemark(it)
    }
}
