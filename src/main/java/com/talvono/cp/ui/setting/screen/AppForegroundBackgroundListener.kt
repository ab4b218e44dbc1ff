/*
 * Reports when the whole app moves between foreground and background by counting started
 * activities through application lifecycle callbacks. onAppForeground fires when the count goes
 * from zero to one while the app was marked background. onAppBackground fires when the count drops
 * to zero unless the stopping activity is changing configuration. The listener registers itself on
 * construction, and nothing here unregisters it.
 */
package com.talvono.cp.ui.setting.screen

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppForegroundBackgroundListener(
    private val application: Application,
    private val callback: Callback
) {

    private var activityCount = 0
    private var isChangingConfigurations = false
    /**
     * Starts true so the first activity start is reported as a foreground.
     */
    private var isBackground = true

    interface Callback {
        fun onAppForeground()
        fun onAppBackground(activity: Activity)
    }

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) {
                activityCount++
                if (activityCount == 1 && isBackground) {
                    isBackground = false
                    callback.onAppForeground()
                }
                // Clears the flag from the previous stop so a later ordinary stop is judged on its
                // own.
                isChangingConfigurations = false
            }

            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) {
                // On rotation, the stop brings the count from 1 to 0 but is skipped as a
                // background. The recreated activity then brings the count back to 1 with
                // isBackground still false, so no foreground is reported either.
                isChangingConfigurations = activity.isChangingConfigurations
                activityCount--
                if (activityCount == 0 && !isBackground && !isChangingConfigurations) {
                    isBackground = true
                    callback.onAppBackground(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    companion object {
        /**
         * The created instance is not returned. It keeps working only because the callbacks it
         * registered remain registered with the application.
         */
        fun init(application: Application, callback: Callback) {
            AppForegroundBackgroundListener(application, callback)
        }
    }
}
