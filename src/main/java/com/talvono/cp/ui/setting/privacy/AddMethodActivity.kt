/*
 * Shows a screen where the user switches on or off the ways others may add them: by app number,
 * group chat, QR code and name card. onCreate first seeds AddMethodViewModel from stored user
 * info, then a Compose tree observes the view model's LiveData and draws one switch row per way.
 * Each switch tap writes the inverse of the value last observed back to the view model, whose
 * LiveData then recomposes the row. The seeding must run before setContent so the first frame
 * reflects the stored settings.
 */
package com.talvono.cp.ui.setting.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class AddMethodActivity : AppCompatActivity() {
    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras, so all state comes from
         * getUserInfo inside onCreate.
         */
        fun launch(context: Context) {
            val starter = Intent(context, AddMethodActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Scoped to this activity via viewModels(), so the toggled values survive configuration
     * changes while the activity lives.
     */
    private val viewModel: AddMethodViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars; the statusBarsPadding and
        // navigationBarsPadding below keep rows out from under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Without stored user info every option starts enabled
        val userInfo = getUserInfo()
        // These calls pass false as the second argument, while the switch handlers use the
        // one-argument form and leave it at its default.
        viewModel.setState1(userInfo?.addNeedVerify ?: true, false)
        viewModel.setState2(userInfo?.allowCardAdd ?: true, false)
        viewModel.setState3(userInfo?.allowGroupAdd ?: true, false)
        viewModel.setState4(userInfo?.allowNoAdd ?: true, false)
        viewModel.setState6(userInfo?.allowQrAdd ?: true, false)
        setContent {
            // The initial value of true only covers composition before the LiveData has emitted,
            // matching the fallback used when seeding.
            val state1 by viewModel.state1.observeAsState(initial = true)
            val state2 by viewModel.state2.observeAsState(initial = true)
            val state3 by viewModel.state3.observeAsState(initial = true)
            val state4 by viewModel.state4.observeAsState(initial = true)
            val state6 by viewModel.state6.observeAsState(initial = true)
            // Transparent status bar with dark icons, readable over the light grey background that
            // shows through.
            rememberSystemUiController().setStatusBarColor(Color.Transparent, true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF2F2F2))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The back action simply finishes the activity; nothing is saved here beyond what
                // the view model calls already did.
                TitleBar(
                    title = "添加我的方式",
                    leftClick = { finish() }
                )
                SpacerHeight(height = 12.dp)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .background(Color.White, RoundedCornerShape(8.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The four rows always render, so a switched-off way can be switched on again.
                    run {
                        // The Boolean passed by the switch is ignored; the handler negates state4
                        // as captured in this composition, so a tap on an enabled row sends false.
                        val switchOn: (Boolean) -> Unit = { viewModel.setState4(state4.not()) }
                        GroupSettingItem(
                            title = resources.getString(R.string.app_name) + "号",
                            isSwitch = state4,
                            onSwitchChange = switchOn
                        )
                        // Same pattern for group chat, flipping state3.
                        val switchOn1: (Boolean) -> Unit = { viewModel.setState3(state3.not()) }
                        GroupSettingItem(
                            title = "群聊",
                            isSwitch = state3,
                            onSwitchChange = switchOn1
                        )
                        // QR code row flips state6.
                        val switchOn3: (Boolean) -> Unit = { viewModel.setState6(state6.not()) }
                        GroupSettingItem(
                            title = "我的二维码",
                            isSwitch = state6,
                            onSwitchChange = switchOn3,
                        )
                        // Name card row flips state2; rows appear in the order 4, 3, 6, 2 rather
                        // than by number.
                        val switchOn2: (Boolean) -> Unit = { viewModel.setState2(state2.not()) }
                        GroupSettingItem(
                            title = "名片",
                            isSwitch = state2,
                            onSwitchChange = switchOn2
                        )
                    }

                }
            }
        }
    }

}
