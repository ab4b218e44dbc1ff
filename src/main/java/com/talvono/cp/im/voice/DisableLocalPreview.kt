/*
 * Callable that switches local preview off via the activity's view model.
 */
package com.talvono.cp.im.voice

internal class DisableLocalPreview(private val activity: RtcActivity) : () -> Unit {

    override fun invoke() = activity.viewModel.setLocalPreview(false)
}
