/*
 * Checks where SplashActivity sends the user at launch. With no stored login it starts
 * LoginTempActivity. After registerByPhone it starts MainActivity with an isLogin extra of true,
 * and that screen then shows all four tab labels.
 */
package com.talvono.cp

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.ui.MainActivity
import com.talvono.cp.ui.login.LoginTempActivity
import com.talvono.cp.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job S1: the launcher routes on the stored login. */
class StartTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun freshInstallOpensLoginChooser() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Reading nextStartedActivity inside await lets the test wait for the splash to start its
        // next screen, rather than reading it once. The component's class name identifies that
        // screen.
        assertEquals(LoginTempActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component?.className)
    }

    @Test
    fun storedLoginOpensMainScreenWithFourTabs() {
        registerByPhone()
        // Guards the precondition: the stored login_new flag must be true before the splash is
        // built.
        assertTrue("login_new".getMmkvBooleanValue())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intent = await { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("isLogin", false))

        // With autoAdvance off, the compose clock moves only when the test advances it, so the
        // node lookup below does not wait on frames that keep running.
        compose.mainClock.autoAdvance = false
        // The captured intent is passed on, so MainActivity gets the same isLogin extra the splash
        // set.
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        for (tab in listOf("消息", "通讯录", "发现", "我的")) {
            // The tab label is the assertion message, so a failure names the missing tab.
            assertTrue(tab, compose.onAllNodesWithText(tab).fetchSemanticsNodes().isNotEmpty())
        }
    }
}
