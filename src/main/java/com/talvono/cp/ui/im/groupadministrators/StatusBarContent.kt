/*
 * Hosts the administrators screen in a full-size white Surface and makes the status bar
 * transparent with dark icons. The Surface is padded only for the navigation bar, so its white
 * background extends behind the status bar. AdministratorsContent applies the status bar padding
 * itself.
 */
package com.talvono.cp.ui.im.groupadministrators

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyGroupResult
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun StatusBarContent(
    activity: GroupAdministratorsActivity,
    groupInfo: State<MyGroupResult?>,
    manageList: State<List<GroupNumberResult>>,
    groupId: String,
) {
    val systemUiController = rememberSystemUiController()
    // This runs on every recomposition of this function, not just once. Dark icons keep the status
    // bar readable over the white background showing through.
    systemUiController.setStatusBarColor(
        color = Color.Transparent, darkIcons = true
    )
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(), color = Color.White
    ) {
        // All four parameters are forwarded unchanged.
        AdministratorsContent(activity, groupInfo, manageList, groupId)
    }
}
