/*
 * Shows incoming call invitations as cards stacked over the top of every FragmentActivity. The
 * lifecycle callback adds one tagged fragment to each started activity. That fragment listens on
 * the default EventBus for CallMsgEvent, filters the messages, and appends the ones it keeps to
 * its own view model list. The Compose view draws one card per list entry and hands taps on the
 * card, its accept and reject texts and the hang-up confirmation to small action objects. Since
 * each activity owns its own fragment and view model, cards added in one activity do not show in
 * another.
 */
package com.talvono.cp.im

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import coil3.compose.AsyncImage
import com.talvono.cp.BaseViewModel
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.CallMsgEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.voice.FloatingWindowManager
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.voice.CallAudioPlayer
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object ImDialogHelp {

    /**
     * Used both to look up and to add the fragment, so the check in onActivityStarted does not add
     * a second copy when the same activity starts again.
     */
    const val FRAGMENT_TAG = "floating_window_fragment"

    /**
     * Call once, early; only activities started after registration get the card fragment.
     */
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    /**
     * Holds the cards shown by one fragment as a list that is replaced rather than changed in
     * place, so each edit gives observers a new value.
     */
    class ImDialogViewModel : BaseViewModel() {

        /**
         * Starts as an empty list and nothing here ever sets null, which add relies on when it
         * uses !!.
         */
        private val _list = MutableLiveData<List<CustomImCallMessageContent>>(emptyList())
        val list: LiveData<List<CustomImCallMessageContent>> = _list

        /**
         * Drops every entry equal to data by equals and keeps the rest in order; a message not in
         * the list yields an equal list, which does not restart the LaunchedEffect keyed on it.
         */
        fun remove(data: CustomImCallMessageContent) {
            _list.value = _list.value?.filter {
                it != data
            }
        }

        /**
         * Drops every card whose first listed user has this id; cards with no data or no users
         * never match and stay. The event handler passes the sender id, so a caller's card is
         * found through the first entry of its users list.
         */
        fun remove(id: String) {
            _list.value = _list.value?.filter {
                it.data?.users?.firstOrNull()?.userId != id
            }
        }

        /**
         * Appends to a copy and sets the copy, so observers see a new list. There is no duplicate
         * check: the same message added twice shows two cards. setValue must run on the main
         * thread.
         */
        fun add(data: CustomImCallMessageContent) {
            val newList = mutableListOf<CustomImCallMessageContent>()
            newList.addAll(_list.value!!)
            newList.add(data)

            _list.value = newList
        }
    }

    class ImChatDialogFragment : Fragment() {

        /**
         * Scoped to this fragment, so each activity's fragment keeps its own card list.
         */
        val viewModel: ImDialogViewModel by viewModels()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Paired with the unregister in onDestroy; without that pairing the bus keeps a
            // reference to a destroyed fragment and keeps calling onEvent on it.
            EventBus.getDefault().register(this)
        }

        override fun onDestroy() {
            super.onDestroy()
            EventBus.getDefault().unregister(this)
        }

        /**
         * End-of-call messages are handled first and never add a card. After that, only incoming
         * invites that pass the self, group and permission checks are appended. Example: a group
         * invite whose users list lacks the current account returns before add.
         */
        @Subscribe
        fun onEvent(event: CallMsgEvent) {
            // Events that arrive while this fragment is not resumed are dropped, not queued, so an
            // incoming call received in the background never gets a card. A cancel still removes
            // the caller's card here.
            if (!this.isResumed) {
                val pending = event.message.data
                if (pending?.status == 3 && pending?.finishType == 2) {
                    viewModel.remove(event.message.senderId)
                }
                return
            }

            // A message without data is ignored, whether or not it is an end-of-call message.
            val data = event.message.data ?: return
            // 通话结束
            if (data.status == 3) {
                // finishType values other than 2 and 3 fall through the when and still return, so
                // no other ending adds or removes a card.
                when (data.finishType) {
                    // 对方取消
                    2 -> {
                        CallAudioPlayer.release()

                        // 如果是在通话界面，那应该窗口关闭
                        if (RtcManager.getInstance().targetId == event.message.senderId) {
                            // Reached only when the active RTC target is the sender, so a cancel
                            // from anyone else leaves the current call window open.
                            FloatingWindowManager.dismissFloatingWindow()
                        }

                        // 被取消了
                        Toaster.show("对方已取消")
                        // Same lookup by sender id as the background branch above.
                        viewModel.remove(event.message.senderId)
                    }

                    // 对方拒绝
                    3 -> {
                        CallAudioPlayer.release()
                        // Unlike the cancel branch, this closes the window without checking the
                        // RTC target and removes no card.
                        FloatingWindowManager.dismissFloatingWindow()

                        // 自己提示
                        Toaster.show("对方拒绝你的通话请求")
                    }
                }
                return
            }

            // 只处理来电，不处理其他
            if (event.message.isSelf || data.status != 1) {
                // Messages sent by this account and any status other than 1 stop here, so status 1
                // is the only value that can add a card.
                return
            }

            // 群通话中没有邀请自己则不处理
            if (event.message.isGroup) {
                // Keeps the invite only if the current account appears anywhere in the users list;
                // one-to-one calls skip this check.
                val find = data.users.find {
                    it.userId == SwitchAccountManager.getCurrent()?.userId
                }

                if (find == null) {
                    return
                }
            }

            // 自己不允许被邀请
            val userInfo = getUserInfo()
            // allowCallMe must be exactly true; missing user info or a null flag also drops the
            // invite.
            if (userInfo?.allowCallMe != true) {
                return
            }

            // Stores the whole message; the card reads its caller later from the first entry of
            // its users list.
            viewModel.add(event.message)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {

            val context = requireContext()

            val composeView = ComposeView(context)

            // Match-parent inside android.R.id.content, where the fragment is added after the
            // activity's own views, so the cards draw over them.
            composeView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )

            composeView.setContent {

                // Shows an empty list until the LiveData delivers its value.
                val stateList = viewModel.list.observeAsState(emptyList())
                // Keyed on the list value, so the effect is cancelled and started again whenever a
                // structurally different list arrives.
                LaunchedEffect(stateList.value) {
                    observeListChanges(stateList)
                }

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // One card per message in list order, spaced 12dp apart by the column.
                    stateList.value.forEach { message ->
                        val user = remember(message) { message.data?.users?.firstOrNull() }
                        // user is the first entry of users, and members are the remaining entries
                        // minus the current account, both remembered per message. Example: users
                        // [A, B, C] with C signed in gives user A and members [B].
                        val members = remember(message) { message.data?.users?.drop(1)?.filter {
                            // 移除自己，不然怪怪的
                            it.userId != SwitchAccountManager.getCurrent()?.userId
                        } }

                        // Keyed on the message, so when a removal shifts cards up, this slot
                        // starts fresh instead of keeping the dialog state of the card that used
                        // to sit there.
                        val showCallDialog = remember(message) { mutableStateOf(false) }

                        // Nothing in this view sets the flag to true; only dismissal clears it
                        // here, and acceptCall and confirmHangUp both receive the same state.
                        if (showCallDialog.value) {
                            CommonCenterDialog("当前正在通话中，是否挂断当前电话", rightText = "挂断并接听", onDismissRequest = {
                                showCallDialog.value = false
                            }, rightClick = {
                                confirmHangUp(this@ImChatDialogFragment, showCallDialog, message, user)
                            })
                        }

                        // The blurred avatar and the content column share this box, so the column
                        // draws over the image.
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 0.dp)
                                .statusBarsPadding(),
                                contentAlignment = Alignment.TopStart
                        ) {

                            // The backdrop height follows the content. It is 88dp for the user row
                            // alone and 160dp when the member block shows, which adds 12 + 12 + 8
                            // + 25 + 12 = 69dp at default font scale, for 157dp of content.
                            AsyncImage(
                                user?.head,
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth()
                                    .clip(RoundedCornerShape(6.dp))
                                    .height(
                                        // 无成员则需要隐藏
                                        if (message.isGroup && members.isNullOrEmpty().not()) 160.dp else 88.dp
                                    )
                                    .blur(25.dp),
                                contentScale = ContentScale.Crop
                            )

                            // A tap anywhere on the card opens the caller. The accept and reject
                            // texts have their own click handlers, which get the tap first, so
                            // tapping them does not also open the caller.
                            Column (
                                modifier = Modifier.clickableNoRipper {
                                    openCallUser(message, this@ImChatDialogFragment, user)
                                }
                                    .fillMaxWidth()
                                    .background(Color(0x80000000), RoundedCornerShape(6.dp))
                            ) {
                                // 第一行用户信息
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(88.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {

                                    SpacerWidth(10.dp)

                                    // 头像
                                    AsyncImage(
                                        model = user?.head,
                                        contentDescription = null,
                                        modifier = Modifier.size(44.dp),
                                        contentScale = ContentScale.Crop
                                    )

                                    SpacerWidth(12.dp)

                                    Column (
                                        modifier = Modifier.weight(1f)
                                    ) {

                                        val displayName =
                                            getDisPlayName(user?.userId ?: "", user?.username ?: "")

                                        // 昵称
                                        Text(
                                            text = displayName, color = Color.White, fontSize = 16.sp
                                        )

                                        // 描述
                                        Text(
                                            text = "邀请你通话",
                                            color = Color.White.copy(alpha = 0.9f),
                                            fontSize = 14.sp
                                        )
                                    }

                                    // 接受
                                    Text(
                                        text = "接受", modifier = Modifier.clickableNoRipper {
                                            // Gets the same dialog state as the confirmation
                                            // above, which is this card's only link to that
                                            // dialog.
                                            acceptCall(this@ImChatDialogFragment, showCallDialog, message, user)
                                        }, color = Color.White, fontSize = 16.sp
                                    )

                                    SpacerWidth(10.dp)

                                    // 拒绝
                                    Text(
                                        text = "拒绝", modifier = Modifier.clickableNoRipper {
                                            // Builds a new reject action for this message and
                                            // caller; the card is not removed from the list here.
                                            rejectCall(
                                                message, user, this@ImChatDialogFragment
                                            )
                                        }, color = Color.White, fontSize = 16.sp
                                    )

                                    SpacerWidth(10.dp)
                                }

                                // 群通话时展示其他参与成员
                                if (message.isGroup && members.isNullOrEmpty().not()) {
                                    // members is non-null inside this branch, so the count shows
                                    // its size; members [B, D] reads as two others.
                                    SpacerHeight(12.dp)
                                    // 文本
                                    Text(
                                        modifier = Modifier.padding(start = 10.dp),
                                        text = "还有${members?.size}人参与通话",
                                        color = Color.White.copy(alpha = 0.9f),
                                        fontSize = 12.sp,
                                        lineHeight = 12.sp
                                    )

                                    SpacerHeight(8.dp)

                                    // 成员列表
                                    LazyRow(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(25.dp),
                                        contentPadding = PaddingValues(horizontal = 10.dp),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp)   // item 间距
                                    ) {
                                        // The row is fixed at 25dp, matching the avatar size in
                                        // callMemberItems.
                                        callMemberItems(members)
                                    }

                                    SpacerHeight(12.dp)
                                }
                            }
                        }
                    }
                }

            }

            return composeView
        }
    }
}

/**
 * Puts the incoming-call card fragment over every activity once it has started (after its
 * setContent, which would replace the fragment's view).
 */
private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Runs on every start, including a return from the background, so the tag lookup keeps a
     * restarted or recreated activity from getting a second fragment. Activities that are not a
     * FragmentActivity are skipped.
     */
    override fun onActivityStarted(activity: Activity) {
        val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        if (manager.findFragmentByTag(ImDialogHelp.FRAGMENT_TAG) == null) {
            // commitAllowingStateLoss avoids the exception a plain commit throws once the
            // activity's state is saved.
            manager.beginTransaction()
                .add(android.R.id.content, ImDialogHelp.ImChatDialogFragment(), ImDialogHelp.FRAGMENT_TAG)
                .commitAllowingStateLoss()
        }
    }

    /**
     * The remaining callbacks do nothing.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}

/**
 * Starts a new ImChatCallSoundEffect on the observed list state each time the LaunchedEffect above
 * starts.
 */
private fun observeListChanges(list: State<List<CustomImCallMessageContent>>) = ImChatCallSoundEffect(list).invoke()

/**
 * Each helper here builds a fresh action object per call and invokes it once, passing the fragment
 * and the card's values.
 */
private fun confirmHangUp(
    fragment: ImDialogHelp.ImChatDialogFragment,
    dialog: MutableState<Boolean>,
    message: CustomImCallMessageContent,
    user: CallResult.CallUser?
) = ImChatCallRequestAction(fragment, dialog, message, user).invoke()

/**
 * Used for taps on the card body outside the accept and reject texts.
 */
private fun openCallUser(
    message: CustomImCallMessageContent,
    fragment: ImDialogHelp.ImChatDialogFragment,
    user: CallResult.CallUser?
) = ImChatCallLaunchAction(message, fragment, user).invoke()

/**
 * Receives the card's dialog state along with the fragment, message and caller.
 */
private fun acceptCall(
    fragment: ImDialogHelp.ImChatDialogFragment,
    dialog: MutableState<Boolean>,
    message: CustomImCallMessageContent,
    user: CallResult.CallUser?
) = ImChatCallGuardAction(fragment, dialog, message, user).invoke()

/**
 * Receives no dialog state, unlike the accept and hang-up paths.
 */
private fun rejectCall(
    message: CustomImCallMessageContent,
    user: CallResult.CallUser?,
    fragment: ImDialogHelp.ImChatDialogFragment
) = ImChatCallHangUpAction(message, user, fragment).invoke()

// The other members of a group call, as small round avatars
private fun LazyListScope.callMemberItems(members: List<CallResult.CallUser>?) {
    // A null list shows no avatars; items are keyed by position.
    items(members.orEmpty()) { member ->
        AsyncImage(
            model = member.head,
            contentDescription = null,
            modifier = Modifier
                .size(25.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}
