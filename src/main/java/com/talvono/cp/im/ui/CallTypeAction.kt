/*
 * Callback that starts a call of the bound type through the view model.
 */
package com.talvono.cp.im.ui

class CallTypeAction(private val activity: C2CChatActivity, private val type: Int) : () -> Unit {
    override fun invoke() {
        activity.viewModel.call(type)
    }

}
