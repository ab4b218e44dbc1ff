package com.talvono.cp.ui.setting

import androidx.compose.runtime.State

/**
 * Two calls before state updates both write the same inverted value.
 */
internal class VoiceStateToggle(
    private val activity: CommonSettingActivity,
    private val state: State<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // The passed value is ignored; the current state is inverted instead.
        activity.viewModel.setVoiceState(!state.value)
    }
}
