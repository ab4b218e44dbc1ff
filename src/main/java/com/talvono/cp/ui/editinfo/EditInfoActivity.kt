/*
 * Shows the signed-in user's profile and lets them edit it: avatar, nickname, signature, account
 * number, sex and birthday, plus a read-only phone or login name. Each editable value is held in
 * LiveData on EditInfoViewModel, and the Compose tree observes it. The activity fills those values
 * from getUserInfo() in onResume and again whenever a UserInfoModifyEvent reaches the default
 * EventBus. Nickname and signature are edited in bottom input dialogs that call the view model's
 * update methods. Avatar and birthday go through view-model pickers, while number and sex open
 * their own activities. The bus registration made in onCreate is undone in onDestroy.
 */
package com.talvono.cp.ui.editinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.UserInfoModifyEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.login.LoginType
import com.talvono.cp.ui.qrcode.MyQrCodeActivity
import com.talvono.cp.ui.setting.SettingPageItem
import com.talvono.cp.widget.CommonBottomInputDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditInfoActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen without extras, because everything it shows is read from stored user
         * info and the view model.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, EditInfoActivity::class.java))
        }
    }

    /**
     * viewModels() scopes the view model to this activity, so its LiveData and dialog flags
     * outlive a configuration change while the activity itself is rebuilt.
     */
    private val viewModel by viewModels<EditInfoViewModel>()

    /**
     * Runs every time the screen returns to the foreground, so a sex, number or nickname saved in
     * SexActivity or UpdateNoHomeActivity shows on return without waiting for an event. Missing
     * values fall back to 0 or an empty string, and sex 0 renders as a blank label. Head and
     * signature are not refreshed here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.setSex(getUserInfo()?.sex ?: 0)
        viewModel.setUserNo(getUserInfo()?.no ?: "")
        viewModel.setUsername(getUserInfo()?.username ?: "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; without it the default bus would keep this
        // destroyed activity and go on delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * After an update, or a failed one that leaves the stored info as it was, the fields show it again.
     */
    @Subscribe
    fun onUserInfoModify(event: UserInfoModifyEvent) {
        // With no stored info the fields keep what they showed. Birthday is never reset by this
        // handler.
        val userInfo = getUserInfo() ?: return
        viewModel.setHead(userInfo.head ?: "")
        viewModel.setUsername(userInfo.username ?: "")
        viewModel.setIntroduce(userInfo.signature ?: "")
        viewModel.setUserNo(userInfo.no ?: "")
        viewModel.setSex(userInfo.sex ?: 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before setContent means any event posted from here on refreshes the view
        // model that the UI is about to observe.
        EventBus.getDefault().register(this)
        // Lets content draw behind the system bars; the navigationBarsPadding on the Surface and
        // statusBarsPadding on the Column then keep the rows clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Read once at creation and not observed, so these two rows keep their values for the life
        // of the activity.
        val phone = getUserInfo()?.phone
        val loginName = getUserInfo()?.loginName
        setContent {
            // The initial values passed to observeAsState are shown until each LiveData first
            // emits.
            val username by viewModel.username.observeAsState("")
            val introduce by viewModel.introduce.observeAsState("")
            val userNo by viewModel.userNo.observeAsState("")
            val head by viewModel.head.observeAsState("")
            val sex by viewModel.sex.observeAsState(0)
            val birthday by viewModel.birthday.observeAsState("")

            val showUsernameDialog by viewModel.showUsernameDialog.observeAsState(false)

            // On confirm the dialog is hidden first, then setUsername updates the row at once, and
            // only then is updateUsername called, which takes no argument.
            if (showUsernameDialog) {
                CommonBottomInputDialog(
                    title = "修改昵称",
                    defaultText = username,
                    hint = "请输入昵称",
                    onDismiss = { viewModel.setShowUsernameDialog(false) },
                    onConfirm = {
                        viewModel.setShowUsernameDialog(false)
                        viewModel.setUsername(it)
                        viewModel.updateUsername()
                    },
                )
            }

            val showIntroduceDialog by viewModel.showIntroduceDialog.observeAsState(false)
            val showUpdateUserNoDialog by viewModel.showUpdateUserNoDialog.observeAsState(false)

            // Same flow as the nickname dialog: hide, store the text locally, then call
            // updateSignature.
            if (showIntroduceDialog) {
                CommonBottomInputDialog(
                    title = "修改个性签名",
                    defaultText = introduce,
                    hint = "请输入个性签名",
                    onDismiss = { viewModel.setShowIntroduceDialog(false) },
                    onConfirm = {
                        viewModel.setShowIntroduceDialog(false)
                        viewModel.setIntroduce(it)
                        viewModel.updateSignature()
                    },
                )
            }

            // Unlike the other dialogs, confirm hands the text straight to updateUserNo without
            // setting userNo locally, so the number row changes only after onResume or the event
            // reloads it.
            if (showUpdateUserNoDialog) {
                CommonBottomInputDialog(
                    title = "修改${getString(R.string.app_name)}号",
                    defaultText = userNo,
                    hint = "请输入${getString(R.string.app_name)}号",
                    hint2 = "一年仅能修改一次",
                    onDismiss = { viewModel.setShowUpdateUserNoDialog(false) },
                    onConfirm = {
                        viewModel.setShowUpdateUserNoDialog(false)
                        viewModel.updateUserNo(it)
                    },
                )
            }

            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                // Transparent status bar with dark icons (the true argument), drawn over the white
                // Surface.
                systemUiController.setStatusBarColor(Color.Transparent, true)
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    color = Color.White,
                ) {
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()) {
                        TitleBar(title = "个人资料", leftClick = { finish() }) {}
                        // The whole avatar area is the tap target and opens the album through the
                        // view model with this activity as the host.
                        Box(modifier = Modifier
                            .clickableNoRipper { viewModel.openAlbums(this@EditInfoActivity) }
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 20.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            AsyncImage(
                                model = head,
                                contentDescription = null,
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .size(86.dp),
                                contentScale = ContentScale.Crop
                            )
                            // The Box is sized by the 86dp avatar. The 46dp icon aligned to
                            // BottomEnd starts at 40dp, and the 12dp offset moves it to 52dp.
                            // Offset does not change layout size, so the icon overhangs the
                            // avatar's corner by 12dp on each axis.
                            Image(
                                painter = painterResource(id = R.mipmap.icon_edit_head),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .offset(x = 12.dp, y = 12.dp)
                                    .size(46.dp)
                            )
                        }
                        SpacerHeight(32.dp)
                        SettingPageItem(title = "昵称", value = username) {
                            viewModel.setShowUsernameDialog(true)
                        }
                        HorizontalDivider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            thickness = 1.dp,
                            color = Color(0xfff2f3f4)
                        )
                        SettingPageItem(title = "个性签名", value = introduce) {
                            viewModel.setShowIntroduceDialog(true)
                        }
                        HorizontalDivider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            thickness = 1.dp,
                            color = Color(0xfff2f3f4)
                        )
                        // This row opens a separate activity rather than the number dialog above;
                        // the new value comes back through onResume.
                        SettingPageItem(title = "${getString(R.string.app_name)}号", value = userNo) {
                            UpdateNoHomeActivity.launch(this@EditInfoActivity)
                        }
                        // 1 shows 男 and 2 shows 女; any other value, including the default 0,
                        // leaves the label blank.
                        SettingPageItem(title = "性别", value = if (sex == 1) "男" else if (sex == 2) "女" else "") {
                            SexActivity.launch(this@EditInfoActivity)
                        }
                        // Birthday changes only through the view model's picker; neither onResume
                        // nor the event handler sets it.
                        SettingPageItem(title = "生日", value = birthday) {
                            viewModel.showBirthdayPicker(this@EditInfoActivity)
                        }
                        HorizontalDivider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            thickness = 1.dp,
                            color = Color(0xfff2f3f4)
                        )
                        // Evaluated on each composition. If the current account's loginType equals
                        // LoginType.PHONE.value, the phone row is shown; any other type, or no
                        // current account at all, shows the login name instead.
                        if (SwitchAccountManager.getCurrent()?.loginType == LoginType.PHONE.value) {
                            SettingPageItem(title = "手机号", value = phone)
                        } else {
                            SettingPageItem(title = "登录名", value = loginName)
                        }
                        HorizontalDivider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            thickness = 1.dp,
                            color = Color(0xfff2f3f4)
                        )
                        // The empty value leaves the row with just its title and click action.
                        SettingPageItem(title = "我的二维码", value = "") {
                            MyQrCodeActivity.launch(this@EditInfoActivity)
                        }
                    }
                }
            }
        }
    }
}
