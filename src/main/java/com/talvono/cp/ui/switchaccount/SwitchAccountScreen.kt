/*
 * Draws the saved accounts from the caller's list, with a title-bar action that switches between
 * entering manage mode and leaving it. The mode itself is held by the caller: this screen only
 * reads isManager and reports taps through onManage and onManageDone. A row tap switches accounts
 * through SwitchAccountManager. A delete tap records the row and raises the dialog flag on
 * SwitchAccountViewModel. Nothing is removed from list here.
 */
package com.talvono.cp.ui.switchaccount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.SwitchAccountEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar

/**
 * The saved logins: a tap on another account switches to it; in manage mode a row's delete asks
 * for confirmation through the activity's dialog.
 */
@Composable
fun SwitchAccountScreen(
    list: List<SwitchAccountEntity>,
    isManager: Boolean,
    onManageDone: () -> Unit,
    onBack: () -> Unit,
    onAddAccount: () -> Unit,
    onManage: () -> Unit
) {
    // viewModel() resolves from the nearest ViewModelStoreOwner, so when the activity hosts this
    // screen it is the same instance the activity reads, which is how onDelete's two setters reach
    // its dialog.
    val viewModel: SwitchAccountViewModel = viewModel()
    Surface(modifier = Modifier.fillMaxSize().navigationBarsPadding(), color = Color(0xFFF2F2F2)) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // Label and tap both follow isManager: 取消 calls onManageDone while managing, and 管理
            // calls onManage otherwise; the screen never flips the flag itself.
            TitleBar(title = "账号管理", leftClick = onBack) {
                Text(
                    text = if (isManager) "取消" else "管理",
                    modifier = Modifier
                        .clickableNoRipper { if (isManager) onManageDone() else onManage() }
                        .padding(horizontal = 15.dp),
                    fontSize = 16.sp
                )
            }
            SpacerHeight(12.dp)
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 15.dp, end = 15.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(list) { account ->
                    SwitchAccountItem(
                        head = account.userHead,
                        username = account.userName,
                        loginName = account.account,
                        phone = account.phone,
                        email = account.email,
                        loginType = account.loginType,
                        userNo = account.no,
                        isLogin = account.isLogin,
                        isManager = isManager,
                        onClick = {
                            if (!isManager && !account.isLogin) {
                                // Reached only outside manage mode and for an account that is not
                                // the logged-in one; the row's saved userId, token and imToken are
                                // passed as they are.
                                SwitchAccountManager.switchAccount(account.userId, account.token, account.imToken)
                            }
                        },
                        onDelete = {
                            viewModel.setCurrentAccount(account)
                            viewModel.setShowSwitchAccountDeleteDialog(true)
                        }
                    )
                }
                // Added as its own item after the accounts, so it still shows when list is empty.
                item { SwitchAccountAddItem(onClick = onAddAccount) }
            }
        }
    }
}
