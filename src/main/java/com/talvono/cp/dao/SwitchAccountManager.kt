/*
 * Keeps a local Room table of saved accounts, each holding a token, an IM token and profile
 * fields, with a login-status flag that marks which row is current. addOrUpdateAccount stores a
 * login and marks it current. updateUserInfo and updateImToken then fill in that current row, and
 * the getters read it back. switchAccount first logs into IM with the chosen account and only then
 * marks it current, saves its token to MMKV, reloads the profile and restarts the app. Every
 * public method is @Synchronized on this object, so calls from different threads run one at a
 * time.
 */
package com.talvono.cp.dao

import android.content.Context
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.entity.SwitchAccountEntity
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

object SwitchAccountManager {

    /**
     * Stops a second switch from starting while an IM login is still pending; the login callback
     * clears it.
     */
    var isLoading = false

    /**
     * 添加或更新切换账号信息
     */
    @Synchronized
    fun addOrUpdateAccount(
        token: String,
        userId: String,
    ) {
        val context = MyApplication.instance.applicationContext
        val database = AppDatabase.getDatabase(context)
        val dao = database.switchAccountDao()
        // The lookup by userId decides whether to update the saved row's token or insert a new
        // row, so a userId already saved is not inserted again; both branches then mark that
        // userId as logged in.
        val accountInfo = dao.getAccountByUserId(userId)
        if (accountInfo != null) {
            accountInfo.token = token
            dao.update(accountInfo)
            dao.updateLoginStatusByUserId(userId)
        } else {
            dao.insert(
                SwitchAccountEntity(
                    userId = userId,
                    token = token,
                )
            )
            dao.updateLoginStatusByUserId(userId)
        }
    }

    /**
     * 更新 SwitchAccountEntity 的用户信息
     * @param userInfo UserInfoResult 对象
     */
    @Synchronized
    fun updateUserInfo(userInfo: UserInfoResult) {
        val context = MyApplication.instance.applicationContext
        val dao = AppDatabase.getDatabase(context).switchAccountDao()
        // With no current account nothing is written; a null head or username is stored as an
        // empty string.
        val currentAccount = dao.getCurrentLoggedInAccount() ?: return
        currentAccount.userHead = userInfo.head ?: ""
        currentAccount.userName = userInfo.username ?: ""
        currentAccount.account = userInfo.loginName
        currentAccount.email = userInfo.email
        // "区号-号码" 格式转换为 "+区号 号码"
        currentAccount.phone = userInfo.phone?.let { phone ->
            val index = phone.indexOf("-")
            // Only the first "-" splits it: "86-13800000000" becomes "+86 13800000000"; a phone
            // without "-" is kept as it is.
            if (index < 0) return@let phone
            val regionCode = phone.substring(0, index)
            val number = phone.substring(index + 1)
            "+$regionCode $number"
        }
        currentAccount.userId = userInfo.id.toString()
        currentAccount.no = userInfo.no.toString()
        dao.update(currentAccount)
    }

    /**
     * 更新当前账号的 imToken 字段
     * @param imToken 新的 imToken 值
     */
    @Synchronized
    fun updateImToken(imToken: String, loginType: Int? = null) {
        val context = MyApplication.instance.applicationContext
        val dao = AppDatabase.getDatabase(context).switchAccountDao()
        val currentAccount = dao.getCurrentLoggedInAccount() ?: return
        currentAccount.imToken = imToken
        // A null loginType keeps the stored value, so callers that only refresh the IM token can
        // leave it out.
        if (loginType != null) {
            currentAccount.loginType = loginType
        }
        dao.update(currentAccount)
    }

    /**
     * 获取当前登录账号的token
     */
    @Synchronized
    fun getCurrentToken(): String {
        val context = MyApplication.instance.applicationContext
        val currentAccount = AppDatabase.getDatabase(context)
            .switchAccountDao().getCurrentLoggedInAccount()
        // Returns an empty string when no account is marked current.
        return currentAccount?.token ?: ""
    }

    /**
     * 获取当前登录账号的imToken
     */
    @Synchronized
    fun getCurrentImToken(): String {
        val context = MyApplication.instance.applicationContext
        val currentAccount = AppDatabase.getDatabase(context)
            .switchAccountDao().getCurrentLoggedInAccount()
        return currentAccount?.imToken ?: ""
    }


    /**
     * 获取当前登录账号
     */
    @Synchronized
    fun getCurrent(): SwitchAccountEntity? {
        val context = MyApplication.instance.applicationContext
        val database = AppDatabase.getDatabase(context)
        return database.switchAccountDao().getCurrentLoggedInAccount()
    }

    /**
     * Each read calls getCurrent, so every access runs a fresh query; JvmName lets Java callers
     * use current().
     */
    val current: SwitchAccountEntity?
        @JvmName("current") get() = getCurrent()

    /**
     * 查询所有切换账号信息
     */
    @Synchronized
    fun queryAll(): List<SwitchAccountEntity> {
        val context = MyApplication.instance.applicationContext
        val database = AppDatabase.getDatabase(context)
        val dao = database.switchAccountDao()
        dao.getAllAccounts()
        // A null list from the DAO becomes an empty list.
        return dao.getAllAccounts() ?: mutableListOf()
    }

    /**
     * 切换账号
     */
    @Synchronized
    fun switchAccount(
        userId: String,
        token: String,
        imToken: String,
    ) {
        // A call made during a pending switch shows a toast and returns without changing any
        // state.
        if (isLoading) {
            Toaster.show("正在切换中")
            return
        }
        isLoading = true
        // The login status, the stored token and profile change only after the IM login succeeds.
        // On failure, the current account stays as it was.
        ImManager.getInstance().login(userId, imToken) {
            if (it) {
                val context = MyApplication.instance.applicationContext
                val database = AppDatabase.getDatabase(context)
                database.switchAccountDao().updateLoginStatusByUserId(userId)
                putMmkvValue("token_new", token)
                // The restarted screens read the stored profile at once, so the chosen account's
                // replaces the previous one before the restart.
                RxHttp.get("/user/info/info").toObservableResponse<UserInfoResult>()
                    .handleNetworkErrors({ info ->
                        setUserInfo(info.toJson())
                        // The app restarts after both a successful and a failed profile request;
                        // on failure the new token is in effect while the previously stored
                        // profile remains.
                        MyApplication.instance.reboot()
                    }, { MyApplication.instance.reboot() }).subscribe()
            } else {
                Toaster.show("切换失败，请重试")
            }
            // Cleared after either outcome so a failed switch can be retried; on success the
            // profile request may still be running at this point.
            isLoading = false
        }
    }


    /**
     * 删除指定的用户信息
     */
    @Synchronized
    fun delete(
        account: SwitchAccountEntity,
    ) {
        val context = MyApplication.instance.applicationContext
        val database = AppDatabase.getDatabase(context)
        // Removes only this row; if it is the current account, no other row is marked current
        // here.
        database.switchAccountDao().delete(account)
    }

    /**
     * 退出当前账号：删除它的记录，有其他已保存的账号时切换到第一个
     */
    @Synchronized
    fun logoutCurrentAndLoadNext(context: Context) {
        val dao = AppDatabase.getDatabase(context).switchAccountDao()
        // The current row is deleted before the list is read, so it can't be picked as next; with
        // no rows left the method returns and no account is current. The call below re-enters this
        // object's lock, which the JVM allows.
        dao.getCurrentLoggedInAccount()?.let { dao.delete(it) }
        val next = dao.getAllAccounts()?.firstOrNull() ?: return
        switchAccount(next.userId, next.token, next.imToken)
    }

}
