package com.talvono.cp.im

import android.app.Activity
import android.app.Application
import com.talvono.cp.ui.setting.screen.AppForegroundBackgroundListener as ActivityCountListener

/**
 * Whether the app is in the background, for the IM notifications: kept by the activity-count
 * listener in ui/setting/screen.
 */
object AppForegroundBackgroundListener : ActivityCountListener.Callback {
    var isBackground = true
        private set

    fun init(application: Application) = ActivityCountListener.init(application, this)

    override fun onAppForeground() {
        isBackground = false
    }

    override fun onAppBackground(activity: Activity) {
        isBackground = true
    }
}
