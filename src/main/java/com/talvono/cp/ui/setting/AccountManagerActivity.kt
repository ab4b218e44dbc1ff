/*
 * Builds the account-management screen in Compose. onCreate draws edge to edge and hosts
 * AccountManagerContent, which shows a title bar and a single settings row. Tapping that row sets
 * a remembered boolean that shows a Dialog holding LogoutAccountDialog. The dialog reports the
 * user's choice through a Boolean callback: true hides it and runs ConfirmLogoutAction, and false
 * hides it. Each step is a small () -> Unit action class in this package, and the hide actions all
 * write the same MutableState that the content owns.
 */
package com.talvono.cp.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.window.Dialog
import com.talvono.cp.widget.TitleBar
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

class AccountManagerActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts this screen with an explicit intent and no extras, so callers pass nothing else.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, AccountManagerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off decor fitting lets content draw under the system bars, so statusBarsPadding
        // on the content column is what keeps the title bar below the status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MaterialTheme {
                // Passes the activity itself so the back action can finish it and the logout
                // action can use it as the context for the next screen.
                AccountManagerContent(this)
            }
        }
    }

    /**
     * The account page: its one row asks to confirm before the account is logged out.
     */
    @Composable
    private fun AccountManagerContent(activity: AccountManagerActivity) {
        // remember keeps the flag across recompositions only, and it starts false whenever this
        // composition is created again.
        val showDialog = remember { mutableStateOf(false) }
        Column(modifier = Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
            TitleBar(title = "账号管理", leftClick = FinishActivityAction(activity))
            // The row only opens the dialog, and nothing is logged out until the confirm button is
            // tapped.
            SettingPageItem(title = "注销账号") { showDialog.value = true }
        }
        // The Dialog is composed only while the flag is true, so setting it false from any action
        // removes it on the next recomposition.
        if (showDialog.value) {
            // A back press or an outside tap takes the same route as cancel and simply clears the
            // flag.
            Dialog(onDismissRequest = HideLogoutDialogAction(showDialog)) {
                LogoutAccountDialog { confirm ->
                    if (confirm) {
                        // The dialog flag is cleared before the logout runs, so the state change
                        // is already made when the activities are finished.
                        HideConfirmLogoutDialogAction(showDialog)()
                        ConfirmLogoutAction(activity)()
                    } else {
                        HideLogoutDialogOnCancelAction(showDialog)()
                    }
                }
            }
        }
    }

    /**
     * A fixed 300×164 dp rounded card with the warning text at the top, the two buttons below it
     * and a 20 dp gap at the bottom. The callback gets false from the left button and true from
     * the right one.
     */
    @Composable
    private fun LogoutAccountDialog(callback: (Boolean) -> Unit) {
        Column(
            modifier = Modifier
                .size(300.dp, 164.dp)
                .background(Color.White, RoundedCornerShape(16.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(50.dp, 25.dp, 50.dp, 0.dp),
                text = "账号注销后将删除所有记录 并且不可恢复，请谨慎操作",
                fontSize = 17.sp,
                color = Color(0xff474747),
                textAlign = TextAlign.Center,
                lineHeight = 19.92.sp
            )
            // The weighted spacer takes whatever height the text, the 40 dp button row and the 20
            // dp bottom spacer leave free, which pushes the buttons toward the bottom of the card.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.padding(50.dp, 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // wrapContentSize(Center) comes after the fixed size, so it centres the label
                // inside the 100×40 dp pill that background paints.
                Text(
                    text = "取消",
                    fontSize = 17.sp,
                    color = Color(0xff474747),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .clickableNoRipper {  callback(false) }
                        .size(100.dp, 40.dp)
                        .background(Color(0xffeaeaea), RoundedCornerShape(100.dp))
                        .wrapContentSize(Alignment.Center),
                )
                SpacerWidth(width = 12.dp)
                Text(
                    text = "确认",
                    color = Color.White,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .clickableNoRipper {  callback(true) }
                        .size(100.dp, 40.dp)
                        .background(Color(0xff0c88ef), RoundedCornerShape(100.dp))
                        .wrapContentSize(Alignment.Center),
                )
            }
            SpacerHeight(height = 20.dp)
        }
    }
}
