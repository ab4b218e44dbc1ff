/*
 * Builds a Compose screen for writing a moment: a text field, a three-column image grid ending in
 * an add tile, a row that picks who may see the post, and a publish button. Every displayed value
 * comes from LiveData on MomentsViewModel, and user actions go to helper objects that receive this
 * activity or one of its State objects. Publishing calls viewModel.postRequest, and a
 * LaunchedEffect keyed on the result LiveData hands the outcome to PublishSuccessHandler. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. While registered,
 * PublishMomentEvent posts reach the same SelectMomentsConfirmAction as the visibility dialog,
 * with false instead of true.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import androidx.activity.viewModels
import com.talvono.cp.R
import com.talvono.cp.event.PublishMomentEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.talvono.cp.widget.VerticalGrid
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PublishMomentActivity : AppCompatActivity() {

    /**
     * The viewModels delegate scopes the view model to this activity, so it outlives configuration
     * changes. Being internal, it can also be read by code elsewhere in the same module.
     */
    internal val viewModel by viewModels<MomentsViewModel>()

    companion object {
        // Kept in the companion object, so the flag lives for the whole process and is shared by
        // every instance of the activity.
        var isSuccess = false

        // @JvmStatic lets Java callers write PublishMomentActivity.launch(context) without going
        // through Companion.
        @JvmStatic
        fun launch(
            context: Context
        ) {
            val intent = Intent(context, PublishMomentActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Pairs with the register call in onCreate. EventBus holds a reference to each registered
     * subscriber, so skipping this would keep the destroyed activity reachable and still receiving
     * events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars. The statusBarsPadding and navigationBarsPadding on
        // the outer Column then push the visible content back out of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Registration must happen before any PublishMomentEvent can be delivered. EventBus
        // accepts this class because it declares the @Subscribe method onEvent.
        EventBus.getDefault().register(this)
        setContent {
            // The initial value "" gives the first composition a non-null string before the
            // LiveData emits.
            val content by viewModel.content.observeAsState("")
            // The State object is kept as well as its value, because PublishImageItem and
            // OpenAlbumsAction are handed the State itself rather than a snapshot of the list.
            val imageListState = viewModel.imageList.observeAsState()
            val imageList by imageListState
            // resultState goes to PublishSuccessHandler as a State, while the delegated result
            // value serves as the LaunchedEffect key.
            val resultState = viewModel.result.observeAsState(false)
            val result by resultState
            val isShowLoading by viewModel.isShowLoading.observeAsState(false)
            val selectedIndex by viewModel.selectedIndex.observeAsState(0)
            val userList by viewModel.userList.observeAsState(emptyList<MyFriendResult>())
            // remember keeps these dialog flags across recompositions only. Unlike
            // rememberSaveable, it does not restore them after a configuration change.
            var showSelectStateDialog by remember {
                mutableStateOf(false)
            }
            var showGoViralDialog by remember {
                mutableStateOf(false)
            }

            // Both the dismiss and the confirm callback only clear the flag, so either one closes
            // the dialog.
            if (showGoViralDialog) {
                GoViralDialog("", false, {
                    showGoViralDialog = false
                }) {
                    showGoViralDialog = false
                }
            }

            // The dialog opens on the current selectedIndex. On confirm, the event goes to
            // SelectMomentsConfirmAction with a state holding true, and then the dialog closes.
            // The EventBus path in onEvent passes false instead.
            if (showSelectStateDialog) {
                SelectMomentsStateDialog(
                    selectedIndex,
                    { showSelectStateDialog = false }
                ) { event ->
                    SelectMomentsConfirmAction(this, mutableStateOf(true))(event)
                    showSelectStateDialog = false
                }
            }

            // This effect runs on the first composition, with result still false, and runs again
            // each time result changes.
            LaunchedEffect(result) {
                PublishSuccessHandler(this@PublishMomentActivity, resultState).invoke()
            }
            // With an empty onDismissRequest, back presses and outside taps do nothing. The
            // loading dialog stays until isShowLoading becomes false.
            if (isShowLoading) {
                Dialog(
                    onDismissRequest = {}
                ) {
                    Loading()
                }
            }
            // This runs on every recomposition and keeps the status bar transparent with dark
            // icons over the white background.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                TitleBar(
                    "",
                    leftClick = FinishActivityAction(this@PublishMomentActivity),
                )
                SpacerHeight(16.dp)
                // weight(1f) gives the scrolling middle all the height left between the title bar
                // and the publish button. Long content scrolls here, while the button stays at the
                // bottom.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                    ) {
                        MyTextFiled(
                            content,
                            onValueChange = ContentChangeAction(this@PublishMomentActivity),
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 80.dp),
                            textStyle = TextStyle(
                                color = Color(0xFF242424),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            placeholder = { },
                            contentPadding = PaddingValues(12.dp, 8.dp),
                            verticalAlignment = Alignment.Top
                        )
                        // The grid has three columns. For example, with four images it holds five
                        // cells, the last being the add tile, laid out in rows of three and two.
                        VerticalGrid(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 16.dp),
                            3,
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(17.dp)
                        ) {
                            // A null list counts as zero images, so only the add tile shows. Each
                            // index gets its own PublishImageItem built on the shared
                            // imageListState.
                            items(imageList?.size ?: 0) { PublishImageItem(imageListState, this@PublishMomentActivity)(it) }
                            // This add tile is always appended after the images, whatever the list
                            // size.
                            item {
                                Image(
                                    painterResource(R.mipmap.img_add_image),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .clickableNoRipper(onClick = OpenAlbumsAction(this@PublishMomentActivity, imageListState))
                                        .fillMaxWidth()
                                        .aspectRatio(1f)
                                )
                            }
                        }
                    }
                    SpacerHeight(16.dp)
                    HorizontalDivider(
                        modifier = Modifier
                            .padding(horizontal = 15.dp),
                        thickness = 0.5.dp,
                        color = Color(0xFFF2F2F2)
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .padding(12.dp)
                    ) {
                        // The whole row is the tap target for opening the visibility dialog, not
                        // just its text.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                                .clickableNoRipper {
                                    showSelectStateDialog = true
                                }
                                .fillMaxWidth()
                        ) {
                            Text(
                                "谁可以看",
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            // Indexes 1, 2 and 3 each have their own label. Any other value,
                            // including the default 0, falls back to the last label.
                            val selectedText = when (selectedIndex) {
                                1 -> "仅自己可见"
                                2 -> "部分可见"
                                3 -> "不给谁看"
                                else -> "公开可见"
                            }
                            Text(
                                selectedText,
                                color = Color(0xFF666666),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            SpacerWidth(8.dp)
                            Image(
                                painterResource(R.mipmap.icon_right_arrow),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(20.dp)
                            )
                        }
                        // Selected users appear only when the list is non-empty. Their usernames
                        // are joined with a full-width comma, so a list of A and B shows as "A，B".
                        if (userList.isNotEmpty()) {
                            SpacerHeight(12.dp)
                            HorizontalDivider(
                                thickness = 0.5.dp,
                                color = Color(0xFFF2F2F2)
                            )
                            SpacerHeight(12.dp)
                            Text(
                                userList.joinToString(separator = "，") { it.username },
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
                // The button sits outside the scrolling column, so it stays visible. The loading
                // dialog and result only change through the view model's LiveData after
                // postRequest.
                CommonButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    "立即发布",
                    containerColor = Color(0xFF242424),
                ) {
                    viewModel.postRequest(this@PublishMomentActivity)
                }
                SpacerHeight(38.dp)
            }
        }
    }

    /**
     * No threadMode is given, so EventBus uses its default POSTING mode, and this runs on
     * whichever thread posted the event. The handler reuses the dialog's action, but with a state
     * holding false.
     */
    @Subscribe
    fun onEvent(event: PublishMomentEvent) {
        SelectMomentsConfirmAction(this, mutableStateOf(false))(event)
    }
}
