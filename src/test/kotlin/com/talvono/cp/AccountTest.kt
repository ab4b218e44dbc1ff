/*
 * Drives the app's own view models, activities and fragments against the in-process server that
 * AppTest starts, then checks what they leave behind: the stored user info and key-value flags,
 * the server's store, toasts and the Compose nodes on screen. Most tests begin with
 * registerByPhone, which leaves the new account logged in and current. Tests that need two users
 * register twice and capture the first account before the second one replaces it as current. Every
 * asynchronous answer is read through await, which runs the main looper until the value is
 * non-null or 10 s pass.
 */
package com.talvono.cp

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.extens.getMmkvValue
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.extens.removeMmkvKey
import androidx.paging.PagingSource
import com.talvono.cp.http.ResultState
import com.talvono.cp.paging.InteractionMsgDataSource
import com.talvono.cp.ui.login.AccountRegisterViewModel
import com.talvono.cp.ui.login.BaseSendCodeViewModel.Companion.CODE_TYPE_LOGIN
import com.talvono.cp.ui.login.BaseSendCodeViewModel.Companion.CODE_TYPE_PASSWORD
import com.talvono.cp.ui.login.ForgotPasswordViewModel
import com.talvono.cp.ui.im.userdetails.AddFriendViewModel
import com.talvono.cp.ui.login.LoginTempActivity
import com.talvono.cp.ui.login.LoginViewModel
import com.talvono.cp.ui.login.PhoneRegisterActivity
import com.talvono.cp.ui.login.VerifyViewModel
import com.talvono.cp.ui.paypassword.SetPayPasswordViewModel
import com.talvono.cp.ui.setting.privacy.BlacklistActivity
import com.talvono.cp.ui.profile.ProfileFragment
import com.talvono.cp.ui.editinfo.UpdateUserNameViewModel
import com.talvono.cp.ui.setting.AccountSecurityViewModel
import androidx.fragment.app.FragmentActivity
import com.talvono.cp.ui.splash.SplashActivity
import com.talvono.cp.ui.switchaccount.SwitchAccountViewModel
import com.talvono.cp.ui.userdetails.AddFriendActivity
import com.talvono.cp.ui.userdetails.UserDetailViewModel
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs S2-S5, F3, F8, T4, T7 and W6 through the app's own view models against the backend stand-in. */
class AccountTest : AppTest() {
    /**
     * await returns as soon as refreshTokenStatus holds any state, so a failed login gives false
     * at once rather than waiting for a success.
     */
    private fun LoginViewModel.loggedIn() = await { refreshTokenStatus.value } is ResultState.Success

    /** The text of the toast that [action] leads to. */
    private fun toastOf(action: () -> Unit): String {
        // The count is taken before the action, so a toast left over from an earlier step is not
        // mistaken for this one's.
        val before = ShadowToast.shownToastCount()
        action()
        // takeIf yields null until the count has grown, which keeps await idling the looper; with
        // no new toast, await throws after 10 s.
        return await { ShadowToast.getTextOfLatestToast()?.takeIf { ShadowToast.shownToastCount() > before } }
    }

    @Test
    fun registerByPhoneThenLogInWithACode() {
        // The account registered here is the one logged in, and its phone is stored with the
        // country prefix, as the next assertion shows.
        val (phone, _) = registerByPhone()
        assertEquals("86-$phone", getUserInfo()?.phone)
        // Registration sets login_new; it is removed so the check after the code login shows that
        // the login set it again.
        assertTrue("login_new".getMmkvBooleanValue())
        removeMmkvKey("login_new")
        val vm = LoginViewModel()
        vm.setPhone(phone)
        // The code must be requested before codeFor is called, because codeFor waits for the
        // server store to hold it under the key "phone|86-<phone>".
        vm.sendCode(CODE_TYPE_LOGIN, "ticket", "rand", true)
        vm.setCode(codeFor(phone))
        vm.loginByPhone(app, false)
        assertTrue(vm.loggedIn())
        assertTrue("login_new".getMmkvBooleanValue())
    }

    /**
     * The password goes through the server's check; the text asserted below is the toast the app
     * shows when the login is refused.
     */
    @Test
    fun accountLoginRefusesAWrongPasswordWithTheServersMessage() {
        val name = "acct" + newPhone()
        // Registration runs to completion, with its refreshTokenStatus awaited, so the account
        // exists before any login is tried.
        AccountRegisterViewModel().run {
            setAccount(name); setPassword("right-pw"); setLevel2Password("l2"); setNickName("n")
            registerByAccount(app)
            await { refreshTokenStatus.value }
        }
        // With the flag cleared, the assertFalse that follows shows a refused login leaves
        // login_new unset.
        removeMmkvKey("login_new")
        val vm = LoginViewModel()
        vm.setAccount(name)
        vm.setPassword("wrong-pw")
        assertEquals("账号或密码错误", toastOf { vm.loginByAccount(app) })
        assertFalse("login_new".getMmkvBooleanValue())
        vm.setPassword("right-pw")
        // The same view model is reused after the refusal, so a failed attempt does not block a
        // later one.
        vm.loginByAccount(app)
        assertTrue(vm.loggedIn())
        assertEquals(name, getUserInfo()?.loginName)
    }

    @Test
    fun resetPasswordByPhoneThenLogInWithIt() {
        // Registering with "old-pw" means only a login with "new-pw" can succeed, and that proves
        // the reset took effect.
        val (phone, _) = registerByPhone("old-pw")
        val reset = ForgotPasswordViewModel()
        reset.setPhone(phone)
        reset.sendCode(CODE_TYPE_PASSWORD, "ticket", "rand", true)
        reset.setCode(codeFor(phone))
        reset.setPassword("new-pw")
        reset.updatePasswordByPhone(false)
        // takeIf keeps waiting while verifyResult is null, zero or negative, so only a positive
        // value ends the wait.
        await { reset.verifyResult.value?.takeIf { it > 0 } }
        val vm = LoginViewModel()
        vm.setPhone(phone)
        vm.setPassword("new-pw")
        // In this file the second argument is true where a password is set and false where a code
        // is.
        vm.loginByPhone(app, true)
        assertTrue(vm.loggedIn())
    }

    @Test
    fun switchBetweenTwoStoredAccounts() {
        // Each registration becomes the current account, so the first one is captured before the
        // second replaces it.
        registerByPhone()
        val first = SwitchAccountManager.getCurrent()!!
        registerByPhone()
        assertTrue(SwitchAccountManager.getCurrent()!!.userId != first.userId)
        // getListData fills list asynchronously; await returns the stored accounts once it is
        // non-null.
        val stored = SwitchAccountViewModel().run { getListData(); await { list.value } }
        val account = stored.single { it.userId == first.userId }
        // Switching restarts the app at the splash screen. nextStartedActivity stays null until an
        // activity is started, so await waits for that.
        SwitchAccountManager.switchAccount(account.userId, account.token, account.imToken)
        assertEquals(SplashActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component?.className)
        // what the restarted screens read at once: stored account, token, profile and IM user
        assertEquals(first.userId, SwitchAccountManager.getCurrent()?.userId)
        // The values checked are the ones the restarted screens read at once: the stored account,
        // token_new, the profile and the IM login user.
        assertEquals(first.token, getMmkvValue("token_new"))
        assertEquals(first.userId, getUserInfo()?.id)
        assertEquals(first.userId, V2TIMManager.getInstance().loginUser)
    }

    @Test
    fun codeFieldOffersToSendACodeWhileEmpty() {
        // setup takes the activity through create, start and resume, so its Compose content is
        // composed before nodes() reads it.
        Robolectric.buildActivity(PhoneRegisterActivity::class.java, Intent(app, PhoneRegisterActivity::class.java).putExtra("isPhone", true)).setup()
        // The code field is still empty here, and the screen is expected to offer "获取验证码".
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == "获取验证码" })
    }

    @Test
    fun phoneLoginFromANewDeviceIsSentACodeThenLogsIn() {
        val (phone, _) = registerByPhone("pw-1")
        // ANDROID_ID is changed after registering, so the password login that follows comes from a
        // device the server has not seen.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "another-device")
        val vm = LoginViewModel()
        vm.setPhone(phone)
        vm.setPassword("pw-1")
        vm.loginByPhone(app, true)
        // The dialog value is awaited until it is non-negative; 1 is expected for this case.
        assertEquals(1, await { vm.showDeviceDialog.value?.takeIf { it >= 0 } })
        val verify = VerifyViewModel()
        verify.setVerifyCode(codeFor(phone))
        // The checkCode that the login produced is verified with the SMS code under the "login"
        // scene before the device is confirmed.
        verify.verify(vm.checkCode.value!!, phone, "login")
        await { verify.verifyResult.value }
        // deviceConfirm completes the pending login, and loggedIn then awaits its token state.
        vm.deviceConfirm(1)
        assertTrue(vm.loggedIn())
    }

    @Test
    fun friendRequestFromSearchNamesItsSource() {
        // The first registration becomes the target of the request, and the second account sends
        // it.
        registerByPhone()
        val target = SwitchAccountManager.getCurrent()!!
        registerByPhone()
        // searchCode is set before addFriend, so the request carries a source that begins with
        // "search:".
        AddFriendViewModel().run { searchCode = "search:" + target.userId; addFriend(target.userId); await { applyAddStatus.value } }
        // Storing the target's token makes the list load that follows run as the target, who
        // received the request.
        putMmkvValue("token_new", target.token)
        // the new-friends list's row, as InteractionMsgActivity opens it
        val item = runBlocking { (InteractionMsgDataSource().load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page).data.single() }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Missing name or avatar become empty strings, matching the non-null parameters launch
        // takes.
        AddFriendActivity.launch(from, item.userId.toString(), item.username ?: "", item.head ?: "", item.source, item.id.toString(), item.remark)
        // launch only records the intent on the shadow of from; the activity is built here from
        // that recorded intent.
        Robolectric.buildActivity(AddFriendActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        // takeIf turns false into null, so await keeps waiting until the source text appears.
        assertTrue(await { nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == "对方通过账号搜索添加" }.takeIf { it } })
    }

    @Test
    fun blacklistPageListsBlockedUsers() {
        registerByPhone()
        val blocked = SwitchAccountManager.getCurrent()!!
        registerByPhone()
        // The second account blocks the first; isBlack is awaited until it is true.
        UserDetailViewModel().run { setUserId(blocked.userId); addBlack(); await { isBlack.value?.takeIf { it } } }
        val page = Robolectric.buildActivity(BlacklistActivity::class.java).setup().get()
        // tap returns null until "移除" is on screen, so await also waits for the blacklist to load.
        await { tap("移除") }
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == "黑名单" })
        tap("确认")
        // The store is read under its lock, because server threads write it; the wait ends when
        // the current user's blacks list is empty.
        await { synchronized(server.store) { server.store.users[getUserInfo()!!.id]!!.blacks.takeIf { it.isEmpty() } } }
        // the title bar's back arrow
        nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }.config[SemanticsActions.OnClick].action!!()
        assertTrue(page.isFinishing)
    }

    @Test
    fun payPasswordIsSetThenChanged() {
        val (phone, _) = registerByPhone()
        val set = SetPayPasswordViewModel()
        set.setPayPassword("123456")
        // The status is awaited before getUserInfo is read, so the stored profile has had time to
        // follow the change.
        await { set.setPassPasswordStatus.value }
        assertEquals(true, getUserInfo()?.hasPayPassword)
        val change = SetPayPasswordViewModel()
        // A wrong old password is rejected with the server's message, and the real change is made
        // afterwards with the same view model.
        assertEquals("原支付密码错误", toastOf { change.updatePayPassword("000000", "654321") })
        change.updatePayPassword("123456", "654321")
        await { change.setPassPasswordStatus.value }
        // The new pay password is checked in the server store itself, not through the app.
        assertEquals("654321", synchronized(server.store) { server.store.userByPhone(phone)?.payPassword })
    }

    /** 我的 → 退出登录 asks first, then logs out to the login chooser. */
    @Test
    fun logOutAsksThenReturnsToTheLoginChooser() {
        registerByPhone()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views exist before the first tap looks
        // for them.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment.newInstance()).commitNow()
        // Each tap is awaited because the dialog and its buttons show only after the looper runs.
        await { tap("退出登录") }
        await { tap("确认") }
        assertEquals(LoginTempActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component?.className)
        // Logging out leaves token_new null or empty.
        assertTrue(getMmkvValue("token_new").isNullOrEmpty())
    }

    /** A name changed in account security, then on the name screen, shows at once on the 我的 tab that stays open below. */
    @Test
    fun profileTabFollowsANameChangedElsewhere() {
        registerByPhone()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment.newInstance()).commitNow()
        // The tab's first render is awaited so the later waits measure changes, not the initial
        // load.
        await { texts().takeIf { getUserInfo()!!.username!! in it } }
        // Both update paths run while the fragment stays attached, and each new name must reach
        // the same open tab.
        AccountSecurityViewModel().apply { setUsername("Renamed1") }.updateUsername()
        await { texts().takeIf { "Renamed1" in it } }
        UpdateUserNameViewModel().updateUsername("Renamed2")
        await { texts().takeIf { "Renamed2" in it } }
    }
}
