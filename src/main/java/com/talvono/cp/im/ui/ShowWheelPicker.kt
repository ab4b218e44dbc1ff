/*
 * Callback that shows the date wheel picker by setting the view model flag.
 */
package com.talvono.cp.im.ui

class ShowWheelPicker(
    private val activity: SearchMessageActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showDateTimeWheelPicker = true
    }
}
