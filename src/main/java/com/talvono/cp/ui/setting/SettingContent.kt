/*
 * A stateless composable that builds the settings page from the activity and a cache-size string
 * passed in. The rows are split into three white groups, with 10dp gaps between them. Most rows
 * run an action object built with the activity. Three rows instead call their target activity's
 * launch directly.
 */
package com.talvono.cp.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvono.cp.ui.setting.privacy.UserPrivacyActivity
import com.talvono.cp.ui.setting.screen.AppLockActivity
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar

/**
 * The settings rows; each row runs its action against the settings activity.
 */
@Composable
fun SettingContent(activity: SettingActivity, cacheSize: String) {
    // The column pads itself for the status and navigation bars so the title and rows stay clear
    // of them.
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        TitleBar(title = "设置", leftClick = FinishAction(activity))
        Column(modifier = Modifier.background(Color.White)) {
            SettingPageItem(title = "切换账号", onClickItem = LaunchSwitchAccountAction(activity))
            SettingPageItem(title = "通用设置", onClickItem = LaunchCommonSettingAction(activity))
            // Opened directly through the activity's launch method, with no action object.
            SettingPageItem(title = "隐私", onClickItem = { UserPrivacyActivity.launch(activity) })
            SettingPageItem(title = "添加我的方式", onClickItem = LaunchAddMethodAction(activity))
            SettingPageItem(title = "黑名单", onClickItem = LaunchBlacklistAction(activity))
            SettingPageItem(title = "朋友权限", onClickItem = { FriendPermissionActivity.launch(activity) })
            SettingPageItem(title = "朋友圈展示时间", onClickItem = LaunchMomentsShowTimeAction(activity))
            SettingPageItem(title = "应用锁", onClickItem = { AppLockActivity.launch(activity) })
            SettingPageItem(title = "关于我们", onClickItem = LaunchAboutWeAction(activity))
        }
        // A 10dp gap separates the navigation group from the data-clearing group.
        SpacerHeight(10.dp)
        Column(modifier = Modifier.background(Color.White)) {
            SettingPageItem(title = "清空聊天记录", onClickItem = ShowClearAllChatHistoryDialogAction(activity))
            // The cache size is shown exactly as it was passed in. A tap goes to
            // ShowClearCacheDialogAction.
            SettingPageItem(title = "清除缓存", value = cacheSize, onClickItem = ShowClearCacheDialogAction(activity))
        }
        SpacerHeight(10.dp)
        Column(modifier = Modifier.background(Color.White)) {
            // The last group holds only the log-out row, which shows no arrow.
            SettingPageItem(title = "退出登录", isShowArrow = false, onClickItem = ShowLogOffDialogAction(activity))
        }
    }
}
