package com.talvono.cp.ui.setting

import androidx.compose.runtime.State
import com.talvono.cp.im.ImManager

/**
 * Unlike the other toggles, this writes through the shared ImManager, not a view model.
 */
internal class TurnOffNotificationSoundToggle(private val state: State<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // The passed value is ignored; the current state is inverted instead.
        ImManager.getInstance().setTurnOffNotificationSound(!state.value)
    }
}
