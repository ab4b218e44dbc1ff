/*
 * Callback that hides the date wheel picker by clearing the view model flag.
 */
package com.talvono.cp.im.ui

class HideWheelPicker(
    private val activity: SearchMessageActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showDateTimeWheelPicker = false
    }
}
