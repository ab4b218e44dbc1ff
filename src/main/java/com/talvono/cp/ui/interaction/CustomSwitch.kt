/*
 * Wraps the Material 3 Switch with fixed colours and passes checked and onCheckedChange straight
 * through, so the caller owns the state.
 */
package com.talvono.cp.ui.interaction

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's on/off switch: blue track when on, grey when off.
 */
@Composable
fun CustomSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The transparent unchecked border removes the outline Material 3 draws around the off track.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = Color(0xFF2D68FF),
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = Color(0xFFE5E5E5),
            uncheckedBorderColor = Color.Transparent
        )
    )
}
