/*
 * Sets the status bar to transparent with dark icons, then fills the screen with a light-grey
 * surface padded above the navigation bar. It passes the manage-mode flag, the activity and the
 * account list unchanged to SwitchAccountOnCreateInner3_1.
 */
package com.talvono.cp.ui.switchaccount

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.talvono.cp.dao.entity.SwitchAccountEntity
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
internal fun SwitchAccountOnCreateInner3(
    isManager: MutableState<Boolean>,
    activity: SwitchAccountActivity,
    list: State<List<SwitchAccountEntity>>
) {
    // This runs on every composition of this function, so the status bar style is applied again
    // each time the screen recomposes.
    rememberSystemUiController().setStatusBarColor(color = Color.Transparent, darkIcons = true)
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        color = Color(0xFFF2F2F2),
    ) {
        SwitchAccountOnCreateInner3_1(isManager, activity, list)
    }
}
