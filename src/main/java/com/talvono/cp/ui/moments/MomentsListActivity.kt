/*
 * Shows a paged feed of moments under a header, with a title bar that fades from transparent to
 * white as the list scrolls, a delete dialog, a circle prompt dialog and a bottom comment box. All
 * screen state is remembered Compose state created inside onCreate's setContent. View-model
 * LiveData results are observed as state and applied in LaunchedEffect blocks keyed on each new
 * value. Refreshed moments are kept in a map keyed by moment id, and a deleted id is removed from
 * it. The comment box opens when a target map is set, takes focus and raises the keyboard, and
 * closes itself once its measured height shows the keyboard has gone down.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MomentsListActivity : AppCompatActivity() {

    /**
     * Created lazily by viewModels, so it is scoped to this activity and keeps its state across
     * configuration changes while the Compose state below is rebuilt.
     */
    internal val viewModel by viewModels<MomentsListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge, so the content itself must add room for the system bars and
        // keyboard; that is why statusBarsPadding, navigationBarsPadding and imePadding appear
        // below.
        WindowCompat.setDecorFitsSystemWindows(window,false)
        // Read once per onCreate and not observed, so changes to the user info show only when the
        // activity is created again.
        val userInfo = getUserInfo(this)
        viewModel.loadLocalData()
        setContent {
            val imeHeight = remember { mutableFloatStateOf(0f) }
            val scrollMaxY = remember { mutableIntStateOf(0) }
            val inputViewHeight = remember { mutableIntStateOf(0) }
            val keyboardController = LocalSoftwareKeyboardController.current
            val density = LocalDensity.current
            val lazyPagingItems = viewModel.dataServerFlow.collectAsLazyPagingItems()
            val lazyListState = rememberLazyListState()
            // Maps each list item index to its measured height in pixels. The inner map is changed
            // in place, which does not trigger recomposition, so it is only read inside the scroll
            // collector.
            val translateMap = remember { mutableStateOf(mutableMapOf(0 to 0)) }
            val titleBackgroundColor = remember { mutableStateOf(Color.Transparent) }
            val titleTextColor = remember { mutableStateOf(Color.White) }
            val bodyBackgroundColor = remember { mutableStateOf(Color.Transparent) }
            val scrollDy = remember { mutableIntStateOf(0) }
            // A non-null value is the id of the moment awaiting delete confirmation and keeps the
            // dialog shown; dismissing sets it back to null.
            val deleteDialogPageID = remember { mutableStateOf<String?>(null) }
            // A non-null map marks the moment being commented on and shows the bottom input; its
            // "replyName" key, when present, switches the hint to a reply hint.
            val needCommentItem = remember { mutableStateOf<Map<String,String>?>(null) }
            val eventDispatchObserver = viewModel.commentResult.observeAsState()
            val lifecycleOwner = LocalLifecycleOwner.current
            val null2white = remember { mutableLongStateOf(0L) }
            val userInfoHeight = remember { mutableIntStateOf(0) }

            if (deleteDialogPageID.value != null) {
                CommonCenterDialog(
                    "删除该动态？",
                    rightText = "删除",
                    onDismissRequest = { deleteDialogPageID.value = null },
                    rightClick = MomentsListDeleteAction(this@MomentsListActivity, deleteDialogPageID)
                )
            }
            //下拉刷新时回到顶部
            LaunchedEffect(lazyPagingItems.loadState){
                // Because the ON_RESUME observer refreshes on every return, this also resets the
                // cached item heights and jumps to the top each time the screen comes back.
                if (lazyPagingItems.loadState.refresh is LoadState.Loading) {
                    translateMap.value = mutableMapOf(0 to 0)
                    lazyListState.scrollToItem(0)
                }
            }
            //回到这个页面时刷新数据
            DisposableEffect(lifecycleOwner) {
                // An observer added to a lifecycle that is already resumed is caught up to its
                // current state, so it also receives ON_RESUME right after being added.
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        lazyPagingItems.refresh()
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                // Removing the observer when the owner changes or the composition leaves stops
                // refreshes from reaching a stale paging object.
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }
            //已更新的动态
            val eventDispatchMap = remember {
                // Holds moment id to latest result; a snapshot state map, so adding or removing an
                // entry recomposes the rows that read it.
                mutableStateMapOf<String, MyMomentResult?>()
            }
            LaunchedEffect(eventDispatchObserver.value) {
                //评论成功后把评论加到该条动态，并收起输入框
                updateCommentedPosts(lazyPagingItems, this@MomentsListActivity, eventDispatchObserver, eventDispatchMap, needCommentItem)
            }
            val itemResult = viewModel.itemResult.observeAsState()
            // Keyed on the value, so posting the same object twice in a row does not run the block
            // again; a later result for the same id replaces the earlier one.
            LaunchedEffect(itemResult.value) {
                itemResult.value?.let {
                    eventDispatchMap[it.id] = it
                }
            }
            //根据列表滚动距离切换标题栏颜色
            LaunchedEffect(Unit) {
                // snapshotFlow emits whenever the set or sizes of visible items change, and the
                // block records their heights before using them.
                snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo }.collect { visibleItems ->
                    visibleItems.forEach { translateMap.value[it.index] = it.size }
                    // Distance scrolled is the sum of heights of the items above the first visible
                    // one plus the offset into it. Example: header 600 px, first visible index 1,
                    // offset 150 gives 600 + 150 = 750. Items above that were never measured add
                    // 0.
                    scrollDy.intValue = (0 until lazyListState.firstVisibleItemIndex).sumOf { translateMap.value[it] ?: 0 } +
                            lazyListState.firstVisibleItemScrollOffset
                    val headerHeight = translateMap.value[0] ?: 0
                    // Fraction of the header scrolled past, held in 0..1; with an unmeasured
                    // header it stays 0, which avoids dividing by zero. Example: offset 300 on a
                    // 600 px header gives 0.5, so the bar is half-opaque white and the text stays
                    // white.
                    val fraction = if (headerHeight > 0) {
                        (scrollDy.intValue.toFloat() / headerHeight).coerceIn(0f, 1f)
                    } else {
                        0f
                    }
                    bodyBackgroundColor.value = Color.White.copy(alpha = fraction)
                    titleBackgroundColor.value = Color.White.copy(alpha = fraction)
                    // The text turns black only once the header is fully scrolled past, when the
                    // bar background is solid white.
                    titleTextColor.value = if (fraction < 1f) Color.White else Color.Black
                }
            }
            //删除成功
            val deleteResult = viewModel.deleteResult.observeAsState()
            LaunchedEffect(deleteResult.value) {
                deleteResult.value?.let {
                    // Drops any refreshed copy of the deleted moment so it cannot be shown again,
                    // then reloads the locally held list.
                    eventDispatchMap.remove(it)
                    viewModel.loadLocalData()
                }
            }
            val localMyMoments = viewModel.localMyMoments.observeAsState(initial = listOf())
            val momentsBg = viewModel.momentsBg.observeAsState(initial = "")
            //圈子更新提示
            val circleNotice = ImManager.instance.circleNotice
            // A non-null circle shows the dialog; confirming clears it in the view model, which
            // hides the dialog, and refreshes the feed.
            viewModel.goViralCircle.observeAsState().value?.let {
                GoViralDialog(it.id,
                    close = ResetGoViralCircle(this@MomentsListActivity),
                    confirm = {
                        viewModel.setGoViralCircle(null)
                        lazyPagingItems.refresh()
                    }
                )
            }

            val systemUiController = rememberSystemUiController()
            // Runs on every recomposition of this block; a transparent status bar with dark icons
            // is requested each time.
            systemUiController.setStatusBarColor(Color.Transparent, true)

            Box(
                Modifier
                    .onGloballyPositioned { coordinates ->
                        scrollMaxY.intValue = coordinates.size.height
                    }
                    .fillMaxSize()
                    .background(Color.White)
                    .pointerInput(Unit){
                        // Tapping empty space hides the keyboard; with the input's height check
                        // below, that also closes the comment box.
                        detectTapGestures(onTap = {
                            //点击空白区域收起键盘
                            null2white.longValue = System.currentTimeMillis()
                            keyboardController?.hide()
                        })
                    }
            ) {
                Column(
                    Modifier.fillMaxSize().navigationBarsPadding()
                ) {
                    //整个内容区域
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = lazyListState
                    ){
                        // Header, then the cached moments while the first page loads, else the paged
                        // ones; a refreshed copy in eventDispatchMap wins over both.
                        MomentsListColumnContent(
                            lazyPagingItems, this@MomentsListActivity, userInfoHeight, momentsBg, userInfo,
                            localMyMoments, eventDispatchMap, needCommentItem
                        )(this)
                        item {
                            Spacer(Modifier.height(inputViewHeight.intValue.dp))
                        }
                    }
                }

                //底部输入框
                needCommentItem.value?.let {
                    // Keyed on the target map, so each new comment target gets a fresh requester
                    // and a fresh keyboard-seen flag.
                    val focusRequester = remember(it){ FocusRequester() }
                    val commentText = remember(it){ mutableStateOf(false) }
                    val replyName = needCommentItem.value!!["replyName"]
                    //弹出键盘
                    LaunchedEffect(it) {
                        // Runs after composition, once the requester is attached to the text
                        // field, so focus can be requested here.
                        focusRequester.requestFocus()
                        keyboardController?.show()
                    }
                    val bottomInputDesc = replyName?.let { name ->
                        "回复$name"
                    }?:"发表评论"
                    MomentDetailsUserInputText(
                        //发送评论
                        onCommentClick = CommentSubmitHandler(keyboardController, this@MomentsListActivity, needCommentItem),
                        hint = bottomInputDesc,
                        focusRequester = focusRequester,
                        modifier = Modifier
                            .onGloballyPositioned { coordinates ->
                                val height = with(density) { coordinates.size.height.toDp().value }
                                // The height is read before imePadding in the chain, so it
                                // includes the keyboard inset. Example: a 50 dp row grows to 350
                                // dp when a 300 dp keyboard opens, which marks the keyboard as
                                // seen; dropping back below 350 dp then clears the target and
                                // removes the box. The first layout, with a stored value of 0,
                                // changes nothing.
                                if (height > imeHeight.floatValue && imeHeight.floatValue > 0f) {
                                    //键盘弹起
                                    commentText.value = true
                                } else if (height < imeHeight.floatValue && commentText.value) {
                                    //键盘收起后关闭输入框
                                    needCommentItem.value = null
                                }
                                // Stored after the comparison, so each layout is compared with the
                                // one before it; the value persists across openings.
                                imeHeight.floatValue = height
                            }
                            .fillMaxWidth()
                            .background(Color.White)
                            .imePadding()
                            .align(Alignment.BottomCenter)
                    )
                }

                //标题栏背景
                Box(
                    Modifier
                        .fillMaxWidth()
                        .background(bodyBackgroundColor.value)
                        .statusBarsPadding()
                ){
                    TitleBar(
                        title = "好友动态",
                        titleTextColor = titleTextColor.value,
                        tintLeftColor = titleTextColor.value,
                        leftClick = FinishActivityHandler(this@MomentsListActivity)
                    ) {
                        //圈子消息提示
                        MomentsListTopBarActions(bodyBackgroundColor, circleNotice, this@MomentsListActivity, titleTextColor)
                    }
                }
            }
        }
    }

    /**
     * Single-line comment row: the text field takes the remaining width and the button sends the
     * text.
     */
    @Composable
    fun MomentDetailsUserInputText(
        onCommentClick: (String) -> Unit,
        hint: String,
        focusRequester: FocusRequester,
        modifier: Modifier = Modifier
    ) {
        // Saved with TextFieldValue.Saver, so typed text and selection survive recreation as long
        // as this composable stays in place.
        val textState: MutableState<TextFieldValue> = rememberSaveable(stateSaver = TextFieldValue.Saver) {
            mutableStateOf(TextFieldValue())
        }
        val textFieldFocusState = remember { mutableStateOf(false) }
        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .weight(1f)
                    .height(50.dp)
                    .padding(horizontal = 12.dp)
            ) {
                UserInputTextField(
                    textFieldValue = textState.value,
                    onTextChanged = { textState.value = it },
                    onTextFieldFocused = { focused -> textFieldFocusState.value = focused },
                    keyboardType = KeyboardType.Text,
                    focusState = textFieldFocusState.value,
                    hint = hint,
                    focusRequester = focusRequester
                )
            }
            Spacer(Modifier.width(12.dp))
            Box(
                Modifier
                    .clickableNoRipper {
                        // Passes whatever text is present, including empty text, then always
                        // clears the field.
                        onCommentClick(textState.value.text)
                        textState.value = TextFieldValue()
                    }
                    .size(58.dp, 36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF1485EE), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "评论",
                    style = TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                )
            }
        }
    }

    @Composable
    private fun BoxScope.UserInputTextField(
        textFieldValue: TextFieldValue,
        onTextChanged: (TextFieldValue) -> Unit,
        onTextFieldFocused: (Boolean) -> Unit,
        keyboardType: KeyboardType,
        focusState: Boolean,
        hint: String,
        focusRequester: FocusRequester,
        modifier: Modifier = Modifier
    ) {
        // onFocusChanged also fires when the field is first attached; comparing with the last
        // value reports only real changes, and the initial false matches the first unfocused
        // event.
        val lastFocusState = remember { mutableStateOf(false) }
        BasicTextField(
            value = textFieldValue,
            onValueChange = { onTextChanged(it) },
            modifier = modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged { state ->
                    if (lastFocusState.value != state.isFocused) {
                        onTextFieldFocused(state.isFocused)
                    }
                    lastFocusState.value = state.isFocused
                },
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Send),
            maxLines = 1,
            cursorBrush = SolidColor(LocalContentColor.current),
            textStyle = LocalTextStyle.current.copy(color = LocalContentColor.current)
        )
        val disableContentColor = MaterialTheme.colorScheme.onSurfaceVariant
        // The hint is drawn in the same Box, aligned like the field, only while the text is empty,
        // so it sits where typing begins.
        if (textFieldValue.text.isEmpty()) {
            Text(
                hint,
                modifier = Modifier.align(Alignment.CenterStart),
                style = MaterialTheme.typography.bodyLarge.copy(color = disableContentColor)
            )
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            // Starts this screen with an explicit intent that carries no extras.
            context.startActivity(Intent(context, MomentsListActivity::class.java))
        }
    }
}
