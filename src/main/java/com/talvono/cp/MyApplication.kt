/*
 * Starts the app's shared services once per process and keeps a set of live activities, so every
 * screen can be finished at once or the app restarted from the splash screen. The instance is
 * assigned before any initializer runs. The lifecycle callbacks fill activityStack, which exitApp
 * and reboot then read.
 */
package com.talvono.cp

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.http.parser.RxHttpManager
import com.talvono.cp.im.AppForegroundBackgroundListener
import com.talvono.cp.im.ImDialogHelp
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.setting.screen.LockScreenUtils
import com.talvono.cp.ui.splash.SplashActivity
import com.talvono.cp.util.ActivityStackManager
import com.talvono.cp.util.VibrationUtils
import com.talvono.cp.util.emoji.TgsLoader
import com.talvono.cp.widget.TitleBarLightStyle
import com.hjq.bar.TitleBar
import com.hjq.toast.Toaster
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp
import me.jessyan.autosize.AutoSizeConfig

@HiltAndroidApp(Application::class)
class MyApplication : Hilt_MyApplication() {

    companion object {
        /**
         * The JvmName keeps the property's Java getter named instance(), so it does not clash with
         * the getInstance() declared below.
         */
        @get:JvmName("instance")
        lateinit var instance: MyApplication
            private set

        @JvmStatic
        fun getInstance() : MyApplication {
            return instance!!
        }
    }

    public override fun onCreate() {
        super.onCreate()
        instance = this
        AppDatabase.getDatabase(this)
        // The callbacks object is a property initializer, which runs during construction, so it
        // already exists here even though it is declared further down.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        MMKV.initialize(this)
        RxHttpManager.getInstance().init(this)
        Toaster.init(this)
        TitleBar.setDefaultStyle(TitleBarLightStyle())
        ImManager.getInstance().init(this)
        AppForegroundBackgroundListener.init(this)
        // With AutoSize set not to base on width, screens scale against the design height.
        AutoSizeConfig.getInstance().isBaseOnWidth = false

        ActivityStackManager.getSingleton().init(this)
        ActivityStackManager.getSingleton().setOnBackgroundListener { _, _ ->

        }
        ImDialogHelp.init(this)
        TgsLoader.init(this)
        LockScreenUtils.init(this)
        VibrationUtils.init(this)
    }

    private val mActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(p0: Activity, p1: Bundle?) {
            // activityStack keeps creation order and holds each activity only once. Destroyed
            // activities are removed below, so the set holds only activities not yet destroyed.
            activityStack.add(p0)
        }

        override fun onActivityDestroyed(p0: Activity) {
            activityStack.remove(p0)
        }

        override fun onActivityPaused(p0: Activity) {
        }

        override fun onActivityResumed(p0: Activity) {
        }

        override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
        }

        override fun onActivityStarted(p0: Activity) {
        }

        override fun onActivityStopped(p0: Activity) {
        }

    }

    val activityStack by lazy {  LinkedHashSet<Activity>()}

    var isReloadApp = true

    /**
     * finish() only asks each activity to close; each one leaves activityStack later, through
     * onActivityDestroyed.
     */
    fun exitApp() {
        activityStack.forEach {
            it.finish()
        }
    }

    fun reboot() {
        exitApp()
        val packageName = this.packageName
        val cls : String = SplashActivity::class.java.name
        val intent = Intent()
        intent.setComponent(ComponentName(packageName, cls ))
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
