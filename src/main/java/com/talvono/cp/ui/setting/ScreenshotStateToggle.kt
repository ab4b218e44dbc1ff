package com.talvono.cp.ui.setting

import androidx.compose.runtime.State

/**
 * State must mirror the view model's screenshot setting, or the flip goes wrong.
 */
internal class ScreenshotStateToggle(
    private val activity: CommonSettingActivity,
    private val state: State<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // The passed value is ignored; the current state is inverted instead.
        activity.viewModel.setScreenshotState(!state.value)
    }
}
