/*
 * Shows the detail screen of one red packet, for either a group or a private chat. launch puts the
 * packet id and group flag into the Intent and stores the caller's callback in a static field,
 * then starts the activity. onCreate reads the extras back and asks the view model to load the
 * group or private detail before Compose content is set. ReadPacketPage turns the view model's
 * LiveData into Compose state, derives the cover config and lucky entry from it, and passes all of
 * it to subReceivePage1. onDestroy clears the shared callback.
 */
package com.talvono.cp.ui.im.redpacketdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.ui.wallet.WalletActivity
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

class RedPacketDetailActivity2 : AppCompatActivity() {

    /**
     * ViewModelLazy creates the view model on first access, which is the load call in onCreate
     * after super.onCreate.
     */
    internal val viewModel: NewRedPacketDetailViewModel2 by ViewModelLazy(
        NewRedPacketDetailViewModel2::class,
        DefaultViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this),
        ViewModelCreationExtrasProvider(null, this)
    )

    /**
     * The lazy block calls getUserInfo at most once. The value is null when there is no user info
     * or it has no id.
     */
    val selfUserId by lazy {
        val userInfo: UserInfoResult? = getUserInfo()
        userInfo?.id
    }

    /**
     * onCreate keeps the empty default when the extra is missing, and that empty id is still
     * passed to the load call.
     */
    private var redPacketId = ""


    companion object {
        /**
         * The callback is static and shared by every instance, so a second launch overwrites the
         * callback stored by the first.
         */
        var callback: (() -> Unit)? = null

        /**
         * The callback is stored before startActivity, so it is in place by the time the new
         * activity composes. Omitting the argument stores null, which clears any earlier callback.
         */
        fun launch(context: Context, redPacketId: String,isGroup:Boolean, callback: (() -> Unit)? = null) {
            val intent = Intent(context, RedPacketDetailActivity2::class.java)
            intent.putExtra("isGroup", isGroup)
            intent.putExtra("redPacketId", redPacketId)
            RedPacketDetailActivity2.callback = callback
            context.startActivity(intent)
        }

        /**
         * These are plain Int constants, 1 to 3, held in the companion so they can be read without
         * an instance.
         */
        const val NORMAL = 1
        const val PASSWORD = 2
        const val EXCLUSIVE = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the status and navigation bars, so the Compose layout has to leave
        // room for those insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // If the extra is missing, the screen is treated as a private chat.
        val isGroup = intent.getBooleanExtra("isGroup", false)
        redPacketId = intent?.getStringExtra("redPacketId") ?: ""
        // The load starts before setContent, so the first frame shows the observeAsState defaults
        // until the LiveData emits.
        if (isGroup) viewModel.groupDetail(redPacketId)
        else viewModel.privateDetail(redPacketId)
        setContent {
            ReadPacketPage(isGroup)
        }
    }

    @Composable
    private fun ReadPacketPage(isGroup: Boolean) {
        // Each observeAsState returns its given initial value until its LiveData holds one.
        // bottomList and redPacketCoverId have no initial value, so they start as null.
        val head = viewModel.head.observeAsState("")
        val userName = viewModel.userName.observeAsState("")
        val toUserName = viewModel.toUserName.observeAsState("")
        val toHead = viewModel.toHead.observeAsState("")
        val remark = viewModel.remark.observeAsState("")
        val money = viewModel.money.observeAsState("")
        val moneyStatus = viewModel.moneyStatus.observeAsState("")
        val bottomList = viewModel.bottomList.observeAsState()
        val isReceive = viewModel.isReceive.observeAsState(false)
        val isSend = viewModel.isSend.observeAsState(false)
        val isExclusive = viewModel.isExclusive.observeAsState(false)
        val isOverdue = viewModel.isOverdue.observeAsState(false)
        val bgType = viewModel.bgType.observeAsState(1)
        // remember keeps one derivedStateOf across recompositions. The derived value is recomputed
        // only when the state it reads changes.
        val champion = remember { derivedStateOf(FindLuckyItemProvider(bottomList)) }
        val userAvatarFrameId = viewModel.userAvatarFrameId.observeAsState("")
        val toUserAvatarFrameId = viewModel.toUserAvatarFrameId.observeAsState("")
        val redPacketCoverId = viewModel.redPacketCoverId.observeAsState()
        // The cover id names an entry of BubbleUtils' cover table; an unknown id gives the
        // default cover.
        val redPacketConfig = remember { derivedStateOf(RedPacketConfigProvider(redPacketCoverId)) }
        // These derivations form a chain: the second config reads the first, and the third reads
        // both. A new cover id therefore flows through all three.
        val redPacketConfig1 = remember { derivedStateOf(FirstRedPacketConfigProvider(redPacketConfig)) }
        val redPacketConfig2 = remember { derivedStateOf(SecondRedPacketConfigProvider(redPacketConfig, redPacketConfig1)) }
        val density = LocalDensity.current
        // Runs once per screen: hands the opening back to the chat that launched it.
        LaunchedEffect(Unit) { invokeRedPacketCallback() }
        MaterialTheme {
            Column {
                // State holders are passed instead of their values, so each value is read inside
                // the callee, where Compose tracks the read.
                subReceivePage1(
                    redPacketConfig1, bgType, redPacketConfig2, density, this@RedPacketDetailActivity2,
                    isGroup, isSend, isExclusive, toHead, head, toUserAvatarFrameId, userAvatarFrameId,
                    toUserName, userName, remark, bottomList, money, isOverdue, moneyStatus, isReceive,
                    champion,
                )
            }
        }
    }

    /**
     * Draws a thick divider, the status line and a divider, then one row per entry. A null or
     * empty list shows only the header part.
     */
    @Composable
    fun BottomListWidget(moneyStatus: String, bottomList: List<RedRacketDetailItemBean>?) {
        Divider(thickness = 5.dp, color = Color(0xFFF3F3F3))
        SpacerHeight(12.dp)
        Text(
            text = moneyStatus,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = Color(0xFF777777),
            fontSize = 14.sp
        )
        SpacerHeight(12.dp)
        Divider(color = Color(0xFFEBEBEB))
        Column(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top
        ) {
            bottomList?.forEach {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the avatar and name block all the width left over,
                        // which pushes the amount column to the row's end.
                        Row(
                            modifier = Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            UserAvatarFrameWidget(
                                size = 40.dp,
                                frameId = it.convHeadFrameId,
                                avatar = it.head
                            )
                            SpacerWidth(8.dp)
                            Column {
                                // A null username is shown as an empty string.
                                VipTextWidget(
                                    text = it.username ?: "",
                                    vip = it.vip,
                                    fontSize = 14.sp,
                                    color = Color(0xFF474747)
                                )
                                Text(text = it.time ?: "", color = Color(0xFFAEAEAE), fontSize = 14.sp)
                            }

                        }
                        Column(horizontalAlignment = Alignment.End) {
                            Row(
                                verticalAlignment = Alignment.Bottom,
                            ) {
                                // A null amount leaves only the 元 suffix showing.
                                Text(
                                    text = "${it.money ?: ""}元",

                                    color = Color.Black,
                                    fontSize = 16.sp,
                                )
                                // The extra label is shown only on entries flagged isLuck.
                                if (it.isLuck) {
                                    Text(
                                        text = "手气最佳",
                                        color = Color(0xFFFF8A2C),
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.Medium,
                                    )
                                }
                            }
                        }

                    }
                    SpacerHeight(8.dp)
                    Divider(color = Color(0xFFEBEBEB))
                }
            }

        }
    }


    /**
     * A function object, usable wherever a () -> Unit is expected, that finishes the activity it
     * holds.
     */
    internal class FinishActivityAction(
        private val activity: RedPacketDetailActivity2,
    ) : () -> Unit {
        override fun invoke() {
            activity.finish()
        }
    }

    /**
     * Opens the wallet screen, using this activity as the context for launching it.
     */
    internal class OpenWalletAction(
        private val activity: RedPacketDetailActivity2
    ) : () -> Unit {
        override fun invoke() {
            WalletActivity.launch(activity)
        }
    }

    /**
     * Clears whatever callback is stored at that moment, whichever launch set it, so it is not
     * kept after this screen ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }
}
