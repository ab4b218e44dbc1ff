/*
 * Builds the account screen as a column: a title bar chosen by isManager, a 12dp gap, then a lazy
 * list with one SwitchAccountItem per entry of list.value. isManager is shared state. The title
 * bar writes it, and every row reads it both to draw itself and to decide what a tap does. Taps
 * start an account switch through SwitchAccountManager. A delete request goes to the activity's
 * view model, which records the account and then raises the delete-dialog flag.
 */
package com.talvono.cp.ui.switchaccount

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.SwitchAccountEntity
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.talvono.cp.widget.LeftTitle

@Composable
internal fun SwitchAccountOnCreateInner3_1(
    isManager: MutableState<Boolean>,
    activity: SwitchAccountActivity,
    list: State<List<SwitchAccountEntity>>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // In manage mode the title bar only offers leaving that mode
        if (isManager.value) {
            // The handler is remembered and keyed on the isManager state object, so the same
            // lambda is reused across recompositions. Writing false recomposes this column into
            // the TitleBar branch below.
            val rightClick = remember(isManager) { { isManager.value = false } }
            LeftTitle(
                leftIcon = 0,
                finish = {},
                titleContent = {},
                rightContent = { Text(text = "\u53d6\u6d88", modifier = Modifier.clickable(onClick = rightClick)) }
            )
        } else {
            // Outside manage mode, the left click closes the activity. The right-hand text sets
            // isManager to true, which switches the title bar and every row into manage mode on
            // the next recomposition.
            TitleBar(
                title = "\u8d26\u53f7\u7ba1\u7406",
                leftClick = { activity.finish() },
                rightContent = {
                    Text(
                        text = "\u7ba1\u7406",
                        modifier = Modifier.clickable { isManager.value = true }
                    )
                }
            )
        }
        SpacerHeight(12.dp)
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 15.dp, end = 15.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // No key is passed, so rows are identified by position. Reading list.value here
                // means that publishing a new list recomposes the rows.
                items(list.value) { account ->
                    SwitchAccountItem(
                        account.userHead, account.userName, account.account, account.phone, account.email,
                        account.loginType, account.no, account.isLogin, isManager.value,
                        onClick = {
                            if (!isManager.value && !account.isLogin) {
                                // This call is reached only when the screen is not in manage mode
                                // and the tapped account is not the logged-in one. For example, a
                                // tap on the current account while isManager is false does
                                // nothing.
                                SwitchAccountManager.switchAccount(account.userId, account.token, account.imToken)
                            }
                        },
                        onDelete = {
                            activity.viewmodel.setCurrentAccount(account)
                            activity.viewmodel.setShowSwitchAccountDeleteDialog(true)
                        }
                    )
                }
            }
        }
    }
}
