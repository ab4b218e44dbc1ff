package com.talvono.cp.ui.setting

import androidx.compose.runtime.State

internal class ReadMessageStateToggle(
    private val activity: CommonSettingActivity,
    private val state: State<Boolean>
) : (Boolean) -> Unit {
    /**
     * The view model is read from the activity on each call, not captured.
     */
    override fun invoke(value: Boolean) {
        // The passed value is ignored; the current state is inverted instead.
        activity.viewModel.setReadMessageState(!state.value)
    }
}
