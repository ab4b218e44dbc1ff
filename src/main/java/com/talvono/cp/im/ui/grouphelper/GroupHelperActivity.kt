/*
 * Shows the signed-in user's group notifications and lets them handle each one. The activity
 * registers with the default EventBus and asks the view model for the list in onCreate. Compose
 * then observes the view model's LiveData and draws either the list or an empty page. Each entry's
 * three callbacks depend on its type. An "InviteJoinGroup" entry is agreed to, rejected or opened
 * in a confirm dialog held in local Compose state, while an "ApplyJoinGroup" entry always opens
 * GroupHelperApplyActivity. A GroupHelperApplyEvent reloads the list until onDestroy unregisters
 * the activity.
 */
package com.talvono.cp.im.ui.grouphelper

import com.talvono.cp.im.custom.GroupAssistantData
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.event.GroupHelperApplyEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.GlobalEmptyDataPage2
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Holds no list of its own: every decision goes to the view model, and the screen redraws only
 * from the view model's LiveData or the local dialog state.
 */
class GroupHelperActivity : AppCompatActivity() {

    /**
     * Scoped to this activity by viewModels(), so the same instance and its loaded list survive a
     * configuration change.
     */
    private val viewModel: GroupHelperViewModel by viewModels()

    /**
     * Uses EventBus's default posting thread mode, so the reload runs on whichever thread posted
     * the event.
     */
    @Subscribe
    fun onEvent(event: GroupHelperApplyEvent) {
        // Asks for the whole list again rather than patching one entry; the new result reaches the
        // UI through groupHelperList.
        viewModel.getGroupHelperList_2()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; without it the bus keeps a reference to the
        // destroyed activity and would keep calling onEvent on it.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status and navigation bars, which is why the layout below
        // adds statusBarsPadding and navigationBarsPadding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Registration succeeds because this class declares a @Subscribe method, onEvent; EventBus
        // rejects subscribers that have none.
        EventBus.getDefault().register(this)
        // Runs on every onCreate, including after a rotation, so the list is fetched again even
        // when the view model already holds one.
        viewModel.getGroupHelperList_2()
        setContent {
            // Stays null until the LiveData first emits; every check below treats null the same as
            // an empty list.
            val list by viewModel.groupHelperList.observeAsState()
            // The invitation shown in the confirm dialog, with null meaning no dialog. It is kept
            // with remember rather than rememberSaveable, so an open dialog closes on a
            // configuration change.
            var data by remember {
                mutableStateOf<GroupAssistantData?>(null)
            }
            // Composed before and outside MaterialTheme, so the dialog takes no theme values and
            // sets its colours and sizes directly.
            if (data != null) {
                AnyPopDialog(
                    onDismiss = {
                        data = null
                    }
                ) {
                    // Rounds only the top two corners, and the white background comes before the
                    // padding so the colour fills the whole width.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(Color.White, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                            .padding(horizontal = 15.dp, vertical = 16.dp),
                    ) {
                        Text(
                            "${data?.attr?.inviteUsername}邀请你加入群聊",
                            Modifier,
                            Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // Padding is applied before clip, so the 24dp top gap stays outside the
                        // image and only the 88dp box is cut to a circle and cropped.
                        AsyncImage(
                            model = data?.groupImg,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 24.dp)
                                .align(Alignment.CenterHorizontally)
                                .clip(CircleShape)
                                .size(88.dp),
                            contentScale = ContentScale.Crop,
                        )
                        Text(
                            data?.groupName.toString(),
                            Modifier
                                .padding(top = 12.dp)
                                .align(Alignment.CenterHorizontally),
                            Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                        SpacerHeight(32.dp)
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically) {
                            // Rejects the invitation and closes the dialog in one tap.
                            Text(
                                "拒绝",
                                Modifier
                                    .clickableNoRipper {
                                        // data is non-null here because the dialog is composed
                                        // only while it is set. The request must be sent before
                                        // data is cleared on the next line, or data!! would throw.
                                        viewModel.imGroupJoinUserReject(data!!.helperId, data!!.attr.joinId)
                                        data = null
                                    }
                                    .weight(1f)
                                    .height(40.dp)
                                    .border(0.5.dp, Color(0xFFCCCCCC), RoundedCornerShape(8.dp))
                                    .wrapContentSize(Alignment.Center),
                                Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            // Together with weight(1f) on both buttons, this splits the row into
                            // two equal halves with a 12dp gap between them.
                            SpacerWidth(12.dp)
                            Text(
                                "同意",
                                Modifier
                                    .clickableNoRipper {
                                        // Same order as the reject button: the ids are read before
                                        // clearing data, which also closes the dialog.
                                        viewModel.imGroupJoinUserAgree(data!!.helperId, data!!.attr.joinId)
                                        data = null
                                    }
                                    .weight(1f)
                                    .height(40.dp)
                                    .background(Color(0xFF242424), RoundedCornerShape(8.dp))
                                    .wrapContentSize(Alignment.Center),
                                Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        SpacerHeight(20.dp)
                    }
                }
            }

            // The dialog above is drawn independently of this tree, whenever data is set.
            MaterialTheme {

                val systemUIController = rememberSystemUiController()

                // Called on each recomposition of this block. A transparent bar with dark icons
                // matches the white surface drawn under it.
                systemUIController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )

                // Only the navigation bar inset is padded here; the status bar inset is handled by
                // the inner column so the white surface fills the area behind it.
                Surface(Modifier.fillMaxSize().navigationBarsPadding(), color = Color.White) {
                    Column(Modifier.fillMaxSize()) {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .statusBarsPadding(),
                        ) {
                            //标题
                            TitleBar(
                                title = "群通知",
                                leftClick = {
                                    finish()
                                },
                                rightContent = {
                                    Text(
                                        "清空",
                                        Modifier
                                            .clickableNoRipper {
                                                // Clearing is requested only when there is something
                                                // to clear, so tapping on an empty or still-loading
                                                // screen sends no request.
                                                if (!list.isNullOrEmpty()) {
                                                    viewModel.cleanGroupHelper()
                                                }
                                            }
                                            .padding(end = 15.dp),
                                        Color(0xFF242424),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                },
                            )
                            // Covers both the not-yet-loaded case (null) and a loaded empty list,
                            // and either one shows the empty page.
                            if (!list.isNullOrEmpty()) {
                                LazyColumn(
                                    Modifier.fillMaxSize(),
                                    contentPadding = PaddingValues(horizontal = 15.dp, vertical = 17.dp),
                                    verticalArrangement = Arrangement.spacedBy(20.dp)
                                ) {
                                    // The item count comes from the list read in this composition,
                                    // and each entry is looked up by index; a null entry is
                                    // skipped by the let.
                                    items(list?.size ?: 0) { i ->
                                        list?.get(i)?.let {
                                            // Each entry gets three callbacks, handled in order as
                                            // agree, reject and open-detail. An entry whose type
                                            // is neither "InviteJoinGroup" nor "ApplyJoinGroup"
                                            // does nothing in any of them, since the when blocks
                                            // have no else branch.
                                            GroupHelperItem(it, {
                                                // For an invitation, this callback agrees at once,
                                                // with no confirm dialog.
                                                when (it.type) {
                                                    "InviteJoinGroup" -> {
                                                        viewModel.imGroupJoinUserAgree(it.helperId, it.attr.joinId)
                                                    }

                                                    "ApplyJoinGroup" -> {
                                                        // Passes the group and inviter fields plus the join
                                                        // user list. This screen has no onResume reload, so
                                                        // its list changes afterwards only through the
                                                        // LiveData or a GroupHelperApplyEvent.
                                                        GroupHelperApplyActivity.launch(
                                                            this@GroupHelperActivity,
                                                            it.helperId,
                                                            it.groupId,
                                                            it.groupName,
                                                            it.attr.inviteUsername,
                                                            it.attr.inviteUserHead,
                                                            it.attr.joinUserList
                                                        )
                                                    }
                                                }
                                            }, {
                                                when (it.type) {
                                                    "InviteJoinGroup" -> {
                                                        // For an invitation, this callback rejects at once,
                                                        // the counterpart of the direct agree above.
                                                        viewModel.imGroupJoinUserReject(it.helperId, it.attr.joinId)
                                                    }

                                                    "ApplyJoinGroup" -> {
                                                        GroupHelperApplyActivity.launch(
                                                            this@GroupHelperActivity,
                                                            it.helperId,
                                                            it.groupId,
                                                            it.groupName,
                                                            it.attr.inviteUsername,
                                                            it.attr.inviteUserHead,
                                                            it.attr.joinUserList
                                                        )
                                                    }
                                                }
                                            }, {
                                                when (it.type) {
                                                    "InviteJoinGroup" -> {
                                                        // Setting data opens the confirm dialog for this
                                                        // invitation; agreeing, rejecting or dismissing
                                                        // there sets it back to null.
                                                        data = it
                                                    }

                                                    "ApplyJoinGroup" -> {
                                                        GroupHelperApplyActivity.launch(
                                                            this@GroupHelperActivity,
                                                            it.helperId,
                                                            it.groupId,
                                                            it.groupName,
                                                            it.attr.inviteUsername,
                                                            it.attr.inviteUserHead,
                                                            it.attr.joinUserList
                                                        )
                                                    }
                                                }
                                            })
                                        }
                                    }
                                }
                            } else {
                                // Shown whenever the list is null or empty, with a fixed text and
                                // the empty-group image.
                                GlobalEmptyDataPage2(
                                    "暂无数据",
                                    null,
                                    R.mipmap.image_ssa_empty_group
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            // Carries no extras, because the screen loads everything through its view model.
            val starter = Intent(context, GroupHelperActivity::class.java)
            // The intent sets no FLAG_ACTIVITY_NEW_TASK, so callers must pass an Activity context;
            // starting from a non-Activity context fails on current Android versions.
            context.startActivity(starter)
        }
    }
}
