/*
 * Shows the profile tab as a ComposeView, turning the ProfileViewMode LiveData values into Compose
 * state. Each click goes to a small action object built around this fragment. The EventBus
 * subscription follows the view's lifetime: it is registered in onCreateView and removed in
 * onDestroyView. While it is active, UserInfoModifyEvent triggers a fresh user-info fetch, and
 * every onResume fetches both the user info and the wallet again.
 */
package com.talvono.cp.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.talvono.cp.R
import com.talvono.cp.event.UserInfoModifyEvent
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.im.dialog.LogOffDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The "me" tab: profile head, services and the rows to the account screens.
 */
class ProfileFragment : Fragment() {

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance() = ProfileFragment()
    }

    val viewModel: ProfileViewMode by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registration happens each time a view is created and is undone in onDestroyView. A
        // second onCreateView without an onDestroyView in between would register the same
        // subscriber twice.
        EventBus.getDefault().register(this)
        return ComposeView(requireContext()).apply {
            setContent {
                // No initial value is given, so the user info is null until the LiveData first
                // emits; the fallbacks in the head info below cover that case.
                val userInfo = viewModel.userInfo.observeAsState()
                val head by viewModel.head.observeAsState("")
                val logOffDialog by viewModel.logOffDialog.observeAsState(false)
                // Starts as Loading until the view model posts a reply.
                val contactIntoResult = viewModel.contactIntoResult.observeAsState(ResultState.Loading)
                // A customer-service reply opens that group chat once.
                LaunchedEffect(contactIntoResult.value) {
                    // The effect is keyed on the current value, so it runs again only when a new
                    // value arrives. It is passed the whole State object rather than a copy of the
                    // value.
                    ProfileFragmentContactIntoResult(this@ProfileFragment, contactIntoResult)()
                }
                // The dialog is composed only while the flag is true. Both the dismiss action and
                // the confirm action are given this fragment.
                if (logOffDialog) {
                    LogOffDialog(
                        onDismissRequest = ProfileFragmentCloseLogOffDialog(this@ProfileFragment),
                        onConfirm = ProfileFragmentLogout(this@ProfileFragment)
                    )
                }
                // verticalScroll lets the rows scroll when they are taller than the screen.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFFF2F2F2))
                        .verticalScroll(rememberScrollState())
                ) {
                    ProfileTitle(
                        settingClick = ProfileFragmentOpenSetting(this@ProfileFragment),
                        personClick = ProfileFragmentContactInto(this@ProfileFragment)
                    )
                    // A missing user shows empty strings. The special-number badge is shown only
                    // when noBeautiful is exactly true; false and null both hide it.
                    ProfileHeadInfo(
                        head = head,
                        username = userInfo.value?.username ?: "",
                        id = userInfo.value?.no ?: "",
                        lianghao = userInfo.value?.noBeautiful == true,
                        lianghaoClick = ProfileFragmentCopyUserNo(userInfo),
                        onHeadClick = ProfileFragmentOpenAlbums(this@ProfileFragment)
                    )
                    ProfileMyService(
                        wallet = OpenWallet(this@ProfileFragment),
                        lianghaoShop = ProfileFragmentOpenFancyNumber(this@ProfileFragment),
                        qrCode = OpenMyQrCode(this@ProfileFragment)
                    )
                    ProfileMyServiceItem(R.drawable.icon_profile_edit, "编辑资料", ProfileFragmentOpenEditInfo(this@ProfileFragment))
                    ProfileMyServiceItem(R.drawable.logo, "会员", ProfileFragmentOpenVipOne(this@ProfileFragment))
                    ProfileMyServiceItem(R.drawable.logo, "头像框", ProfileFragmentOpenAvatarFrame(this@ProfileFragment))
                    ProfileMyServiceItem(R.drawable.logo, "聊天气泡", OpenChatBubble(this@ProfileFragment))
                    ProfileMyServiceItem(R.drawable.logo, "红包封面", OpenRedPacketCover(this@ProfileFragment))
                    // The moments row sits inside a Row, and its action receives that RowScope as
                    // well as the fragment.
                    Row { ProfileMyServiceItem(R.drawable.logo, "动态", ProfileFragmentOpenMomentList(this, this@ProfileFragment)) }
                    ProfileMyServiceItem(R.drawable.icon_profile_setting, "账号与安全", ProfileFragmentOpenAccountSecurity(this@ProfileFragment))
                    // This row only sets the flag that shows the log-off dialog above.
                    ProfileMyServiceItem(R.drawable.icon_profile_setting, "退出登录") { viewModel.setLogOffDialog(true) }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both the user info and the wallet are fetched again each time the tab comes back to the
        // foreground.
        viewModel.refreshUserInfo()
        viewModel.getWallet()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Another screen changed (or failed to change) the profile: the shown info is fetched again.
     */
    @Subscribe
    fun onUserInfoModify(event: UserInfoModifyEvent) {
        viewModel.refreshUserInfo()
    }
}
