package com.talvono.cp.ui.qrcode

import android.app.Activity
import androidx.core.view.WindowCompat
import com.gyf.immersionbar.ImmersionBar

object ActivityUtils {

    /**
     * Lays the activity out behind the status bar; needStatusTranslate dims the bar slightly
     * instead of leaving it fully clear, needStatusTextDark picks dark status icons.
     */
    fun setFullscreen(activity: Activity, needStatusTranslate: Boolean, needStatusTextDark: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        ImmersionBar.with(activity, false)
            .transparentStatusBar()
            .statusBarAlpha(if (needStatusTranslate) 0.2f else 0f)
            .statusBarDarkFont(needStatusTextDark)
            .init()
    }
}
