/*
 * Shows the stored login accounts in Compose and lets the user open login for another account or
 * delete a saved login record. onCreate asks the view model to load the list, then composes
 * SwitchAccountScreen with that list and a local manage-mode flag. Whenever the view model's
 * dialog flag is true, it also shows a bottom dialog. The dialog acts on the view model's
 * currentAccount: a logged-in entry goes through LogoutUtil, and any other entry is deleted
 * through SwitchAccountManager, after which the list is reloaded. The list, the dialog flag and
 * the selected account all live in the view model, and only the manage flag lives here.
 */
package com.talvono.cp.ui.switchaccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.activity.viewModels
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.SwitchAccountEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.login.LoginActivityUtils
import com.talvono.cp.ui.setting.LogoutUtil
import com.talvono.cp.widget.AnyPopDialog

class SwitchAccountActivity : AppCompatActivity() {
    companion object {
        /**
         * Starts the screen with a plain explicit intent and no extras, from whatever context the
         * caller passes in.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SwitchAccountActivity::class.java))
        }
    }

    /**
     * viewModels() scopes the view model to this activity, so its LiveData state survives
     * configuration changes while the composition is rebuilt.
     */
    val viewmodel: SwitchAccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Activity视图延伸到系统窗口外（包括状态栏和导航栏）
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Loading starts before setContent, and the screen composes with the empty initial list
        // below until the list LiveData emits.
        viewmodel.getListData()

        setContent {
            // Held with remember rather than rememberSaveable, so manage mode resets to false when
            // the activity is recreated; onManage sets it and onManageDone clears it.
            var isManager by remember { mutableStateOf(false) }

            val list by viewmodel.list.observeAsState(initial = ArrayList<SwitchAccountEntity>())
            // The dialog is composed only while this flag is true, and every way out of it
            // (dismiss, delete, cancel) sets the flag back to false through the view model.
            val isShowing = viewmodel.showSwitchAccountDeleteDialog.observeAsState(initial = false)
            // This has no initial value, so it stays null until the view model sets it, and while
            // it is null the delete tap below only closes the dialog.
            val account by viewmodel.currentAccount.observeAsState()
            if (isShowing.value == true) {
                AnyPopDialog(
                    onDismissRequest = {
                        viewmodel.setShowSwitchAccountDeleteDialog(false)
                    }, content = {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    Color.White,
                                    RoundedCornerShape(
                                        topStart = 16.dp, topEnd = 16.dp
                                    )
                                )
                        ) {
                            Text(
                                text = "删除登录记录不会删除任何历史数据",
                                color = Color(0xFFB1B1B1),
                                fontSize = 13.sp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(52.dp)
                                    .wrapContentSize(Alignment.Center)
                            )
                            HorizontalDivider(
                                thickness = 0.5.dp,
                                color = Color(0xFFEDEDED),
                            )
                            Text(
                                text = "删除${account?.userName}的登录记录",
                                color = Color(0xFFBD2B24),
                                fontSize = 16.sp,
                                modifier = Modifier
                                    .clickableNoRipper {
                                        // The dialog is hidden first, before either branch runs.
                                        viewmodel.setShowSwitchAccountDeleteDialog(false)
                                        account?.let { item ->
                                            if (item.isLogin) {
                                                // The logged-in entry is not removed here; the whole
                                                // flow is handed to LogoutUtil with this activity as
                                                // the context.
                                                LogoutUtil.logout(this@SwitchAccountActivity)
                                            } else {
                                                SwitchAccountManager.delete(item)
                                                // Reloading pushes a new list through the LiveData,
                                                // so the deleted entry drops out of the recomposed
                                                // screen.
                                                viewmodel.getListData()
                                            }
                                        }
                                    }
                                    .fillMaxWidth()
                                    .height(52.dp)
                                    .wrapContentSize(Alignment.Center)
                            )
                            // This thicker divider sets the cancel row apart from the delete row
                            // above it.
                            HorizontalDivider(
                                thickness = 8.dp,
                                color = Color(0xFFEDEDED),
                            )
                            Text(
                                text = "取消",
                                color = Color.Black,
                                fontSize = 16.sp,
                                modifier = Modifier
                                    .clickableNoRipper {
                                        viewmodel.setShowSwitchAccountDeleteDialog(false)
                                    }
                                    .fillMaxWidth()
                                    .height(52.dp)
                                    .wrapContentSize(Alignment.Center)
                            )
                        }
                    })

            }

            //全局主题
            MaterialTheme {
                // Back closes the activity, add-account opens the default login activity, and
                // manage and done only toggle the local isManager flag.
                SwitchAccountScreen(
                    list = list,
                    isManager = isManager,
                    onManageDone = { isManager = false },
                    onBack = { finish() },
                    onAddAccount = {
                        LoginActivityUtils.startDefaultActivity(this@SwitchAccountActivity)
                    },
                    onManage = { isManager = true }
                )
            }
        }
    }
}
