/*
 * Shows a moments feed screen inside a fragment: a bare FrameLayout view receives a ComposeView
 * whose content is FindScreen. FindScreen draws a title bar with two action icons, a floating
 * publish button and, only after the fragment first resumes, FindMomentsArea. FindMomentsArea
 * reads the fragment-scoped FindViewModel for a paged remote flow and a LiveData of locally stored
 * moments. It then shows one of three things: an empty page, a grid of local moments while the
 * first remote load runs, or the paged grid with one status footer. Each grid cell is drawn by
 * MomentCard, which opens the detail screen for the moment's id when tapped.
 */
package com.talvono.cp.ui.find

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.ui.GlobalEmptyDataPage2
import com.talvono.cp.ui.moments.MomentsDetailActivity
import com.talvono.cp.ui.moments.MomentsListActivity
import com.talvono.cp.ui.moments.PublishMomentActivity
import com.talvono.cp.ui.setting.SettingActivity
import com.talvono.cp.util.DensityUtils
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.luck.picture.lib.entity.LocalMedia

/**
 * Hosts the screen. The ViewModel it holds is used by the composables below, so the paging flow
 * and the local list live in the fragment's ViewModel scope rather than in one composition.
 */
class FindFragment: Fragment() {

    /**
     * Created lazily on first access from composition and scoped to this fragment, so it survives
     * configuration changes that recreate the view.
     */
    private val viewModel by viewModels<FindViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The returned container starts empty. onViewCreated adds the Compose content into it, and
        // relies on the cast to ViewGroup there holding for this FrameLayout.
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ViewGroup).addView(ComposeView(requireContext()).apply {
            setContent {
                FindScreen()
            }
        } )
    }

    /**
     * Builds the whole screen. It calls requireContext() and getResources() directly, so it must
     * only compose while the fragment is attached.
     */
    @Composable
    private fun FindScreen() {
        val context = LocalContext.current
        val density = LocalDensity.current
        val bean by ImManager.getInstance().circleNotice
        // A null notice counts as zero. For example, 3 unread gives true and a null bean gives
        // false.
        val hasUnreadNotice = (bean?.likeAndCommentUnreadNum ?: 0L) > 0L
        // Starts false, so the moments area is not composed on the first frame. Nothing sets it
        // back, so once true it stays true for this composition.
        var enableFollowTab by remember { mutableStateOf(false) }

        val lifecycleOwner = LocalLifecycleOwner.current
        // repeatOnLifecycle runs the block each time the lifecycle reaches RESUMED. Only the first
        // run changes anything, and it delays FindMomentsArea, and with it the paging collection,
        // until the fragment first resumes.
        LaunchedEffect(Unit) {
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                enableFollowTab = true
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF5F5F5))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = with(density) {
                            // The helper's result is treated as pixels and converted with the
                            // current density. For example, 72 px at density 3.0 gives 24.dp of
                            // top padding, which keeps the title bar below the status bar.
                            DensityUtils.getStatusBarHeight(requireContext()).toDp()
                        },
                    )
            ) {

                // The title string is passed empty and the left text is supplied as its own slot;
                // tapping it opens MomentsListActivity. The trailing lambda supplies the
                // right-hand icons.
                TitleBar(
                    "",
                    leftView = {
                        Text(
                            text = "好友动态",
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .padding(start = 15.dp)
                                .clickableNoRipper { MomentsListActivity.launch(context) },
                            color = Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    },
                ) {
                    Row {
                        Image(
                            modifier = Modifier
                                .size(17.dp,18.dp)
                                .clickableNoRipper {
                                    // Builds the action object with this fragment and context,
                                    // then invokes it at once on each tap.
                                    OpenQrScanAction(this@FindFragment, context)()
                                },
                            painter = painterResource(R.mipmap.icon_search),
                            contentDescription = null,
                            contentScale = ContentScale.Crop
                        )
                        SpacerWidth(16.dp)
                        Image(
                            modifier = Modifier
                                .size(18.dp)
                                .clickableNoRipper {
                                    // There are three outcomes. With notifications on and unread
                                    // notices, the messages action runs. With notifications on and
                                    // no unread notices, SettingActivity opens. With notifications
                                    // off, the prompt dialog below is shown. hasUnreadNotice is
                                    // the value captured at the last recomposition.
                                    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                                        if (hasUnreadNotice) {
                                            OpenMomentsMsgAction(this@FindFragment)()
                                        } else {
                                            SettingActivity.launch(context)
                                        }
                                    } else {
                                        // A fresh dialog is built on every tap while notifications
                                        // are off; none is kept or reused.
                                        val mPartDialog = Dialog(context)
                                        mPartDialog.setContentView(R.layout.dialog_setting_notify)
                                        // Not cancelable, so back presses and outside taps do
                                        // nothing; btn_enable is the only dismissal wired here.
                                        mPartDialog.setCancelable(false)
                                        // The size is written into the existing layout params
                                        // before show(). getDimension returns pixels as a float,
                                        // which toInt() truncates.
                                        mPartDialog.findViewById<View>(R.id.view).layoutParams.apply {
                                            width = getResources().getDimension(R.dimen.dimen_264_dp).toInt()
                                            height = getResources().getDimension(R.dimen.dimen_168_dp).toInt()
                                        }
                                        mPartDialog.findViewById<TextView>(R.id.tv3)
                                            .setText("You won’t receive the following notifications")
                                        // trimIndent drops the blank first and last lines and the
                                        // common indent, leaving four dash lines.
                                        mPartDialog.findViewById<TextView>(R.id.tv4)
                                            .setText(
                                                """
    - Messages from others 
    - In App Notifications
    - Matching request
    - Post Comments
    """.trimIndent()
                                            )
                                        mPartDialog.findViewById<TextView>(R.id.btn_enable)
                                            .let {
                                                it.setOnClickListener {
                                                    // Dismissed before launching settings, so the dialog
                                                    // is not left over the screen when the user returns.
                                                    mPartDialog.dismiss()
                                                    // Opens the system notification settings page for
                                                    // this app's package. areNotificationsEnabled is
                                                    // checked again on the next tap, so the branch above
                                                    // follows whatever the user chose there.
                                                    context.startActivity(
                                                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                                    )
                                                }
                                            }
                                        mPartDialog.show()
                                    }
                                },
                            painter = painterResource(R.mipmap.icon_moments_new_message),
                            contentDescription = null,
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // Until the first resume, the column holds only the title bar and no paging
                // request is started.
                if (enableFollowTab) {
                    FindMomentsArea()
                }
            }
            // Drawn last inside the Box, so it sits above the feed in the bottom-end corner.
            // clickableNoRipper comes before the insets and padding, so the touch area also covers
            // the 12dp end padding, the 24dp bottom padding and the navigation bar inset around
            // the 52dp image.
            Image(
                painter = painterResource(R.mipmap.ic_find_publish),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .clickableNoRipper {
                        PublishMomentActivity.launch(requireContext())
                    }
                    .navigationBarsPadding()
                    .padding(end = 12.dp, bottom = 24.dp)
                    .size(52.dp)
            )
        }

    }

    /**
     * Composed only after the first resume. Its LaunchedEffect and both DisposableEffects start
     * each time it enters composition.
     */
    @Composable
    private fun FindMomentsArea() {
        // Collecting here starts remote loading. The returned object is what the effects and the
        // grid below refresh, retry, peek and index.
        val lazyPagingItems = viewModel.momentsFlow.collectAsLazyPagingItems()

        // Empty until the LiveData delivers a list, and the local fallback below needs a non-empty
        // one.
        val localMoments by viewModel.localMoments.observeAsState(emptyList())
        // Asks the ViewModel to load the stored moments once per entry into composition; the
        // results arrive through localMoments.
        LaunchedEffect(Unit) {
            viewModel.loadLocalData()
        }

        val lifecycleOwner = LocalLifecycleOwner.current
        // A newly added lifecycle observer is first brought up to the current state, so ON_CREATE
        // is delivered right after addObserver and triggers a refresh whenever this effect starts.
        // Keyed on lifecycleOwner, the observer is removed and re-added if the owner changes.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_CREATE) {
                    lazyPagingItems.refresh()
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // A second effect with the same key receives the lifecycle owner and the paging items, so
        // its setup and disposal follow the same owner changes as the one above.
        DisposableEffect(lifecycleOwner, effect = FindMomentsEffect(lifecycleOwner, lazyPagingItems))

        // Paging is still loading with nothing to show yet, so the locally cached moments are shown instead
        val shouldDataStatusSub =
            lazyPagingItems.itemCount == 0 && localMoments.isNotEmpty() && lazyPagingItems.loadState.refresh is LoadState.Loading

        // The empty page appears only when no items are loaded and refresh has finished without
        // error. A zero count with refresh Error or Loading still goes to the grid, so its status
        // item can show. For example, itemCount 0 with refresh Error shows only the Retry item.
        if (lazyPagingItems.itemCount == 0 && lazyPagingItems.loadState.refresh is LoadState.NotLoading) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                SpacerHeight(110.dp)
                // Takes a message, a second text (null here, Retry in the error item) and an image
                // resource.
                GlobalEmptyDataPage2("\u6682\u65e0\u52a8\u6001", null, R.mipmap.image_empty_post)
            }
        } else {
            // Two fixed columns. The 90dp bottom content padding lets the last cards scroll above
            // the 52dp publish button and its 24dp bottom padding.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
                contentPadding = PaddingValues(8.dp, 8.dp, 8.dp, 90.dp),
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // While the fallback is active, only the full-width notice and the local moments
                // are listed; no paging items or status footers are added.
                if (shouldDataStatusSub) {
                    item(
                        key = "ddu",
                        span = StaggeredGridItemSpan.FullLine,
                    ) {
                        Text(
                            text = "No data yet",
                            fontSize = 14.sp,
                            fontWeight = FontWeight(500),
                            color = Color(0x12, 0x16, 0x22),
                            modifier = Modifier.padding(20.dp, 20.dp),
                        )
                    }
                    // Keys are prefixed local_, so they cannot collide with the post_ keys of
                    // remote items that share an id. Each id may appear only once in localMoments,
                    // because lazy layouts reject duplicate keys.
                    itemsIndexed(localMoments, key = { _, item -> "local_${item.id}" }) { index, item ->
                        MomentCard(item) {
                            MomentsDetailActivity.launch(requireContext(), item.id)
                        }
                    }
                } else {
                    // Null placeholders are skipped, so they are never passed to MomentCard.
                    items(
                        count = lazyPagingItems.itemCount,
                        key = { index -> lazyPagingItems.peek(index)?.let { "post_${it.id}" } ?: "post_placeholder_$index" }
                    ) { index ->
                        val item = lazyPagingItems[index] ?: return@items
                        // Unlike peek in the key lambda, the indexed read just above tells Paging
                        // which position was accessed, which is what lets scrolling near the end
                        // fetch further pages.
                        MomentCard(item) {
                            MomentsDetailActivity.launch(requireContext(), item.id)
                        }
                    }

                    // Only one status item is added, because the when takes the first matching
                    // branch. Refresh states take priority, and append states show only when
                    // refresh is neither Loading nor Error. For example, refresh NotLoading with
                    // append Error adds load_error, while refresh Error with append Loading adds
                    // only refresh_error.
                    lazyPagingItems.loadState.apply {
                        when {
                            // Reached with items already present, or with none and no local
                            // fallback, such as a first load while the local list is still empty.
                            refresh is LoadState.Loading -> {
                                item(key = "refresh_load") {
                                    Text(
                                        text = "Loading...",
                                        fontSize = 14.sp,
                                        color = Color(0x12, 0x16, 0x22),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 16.dp),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                            // The Retry action calls retry() on the paging items. With zero items
                            // loaded, this is the only cell in the grid.
                            refresh is LoadState.Error -> {
                                item(key = "refresh_error") {
                                    GlobalEmptyDataPage2(
                                        "Loading Failed",
                                        "Retry",
                                        R.mipmap.icon_network_error,
                                        onClick = {
                                            lazyPagingItems.retry()
                                        }
                                    )
                                }
                            }
                            // Appears after the loaded items while the next page is being fetched.
                            append is LoadState.Loading -> {
                                item(key = "load_load") {
                                    Text(
                                        text = "Loading more...",
                                        fontSize = 12.sp,
                                        color = Color(0x88, 0x88, 0x88),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 12.dp),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                            // Shows text only; unlike the refresh error, it offers no retry
                            // action.
                            append is LoadState.Error -> {
                                item(key = "load_error") {
                                    Text(
                                        text = "Load Failed",
                                        fontSize = 12.sp,
                                        color = Color(0x88, 0x88, 0x88),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 12.dp),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one moment cell: an optional cover image with a play badge for videos, up to two lines
     * of content, and the author row. A tap anywhere on the card calls onClick.
     */
    @Composable
    fun MomentCard(data: MyMomentResult, onClick: () -> Unit) {
        // Uses thumbnailsImg unless it is null or empty, otherwise img, and takes the first
        // comma-separated entry; for example, a.jpg,b.jpg gives a.jpg. The result is remembered
        // per id, so changed image fields for the same id are not picked up.
        val thumbnail = remember(data.id) {
            (data.thumbnailsImg?.takeIf { it.isNotEmpty() } ?: data.img)?.split(",")
                ?.firstOrNull()
        }
        // LocalMedia derives a mime type from the img URL. A null result or any non-video type
        // gives false through the == true comparison. This value is keyed on img, while the
        // thumbnail is keyed on id.
        val isVideo = remember(data.img) { LocalMedia.generateHttpAsLocalMedia(data.img)?.mimeType?.startsWith("video") == true }
        
        // Width and height arrive as strings. Missing, non-numeric or zero values fall back to the
        // constant ratio; for example, 1080 and 1920 give 0.5625.
        val aspectRatio = remember(data.id) {
            val w = data.width?.toFloatOrNull() ?: 0f
            val h = data.height?.toFloatOrNull() ?: 0f
            if (w > 0 && h > 0) w / h else 0.80454546f
        }
        
        Column(
            modifier = Modifier
                .clickableNoRipper { onClick() }
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
        ) {
            // With no thumbnail the image box is left out entirely, so the card starts with the
            // text.
            if (!thumbnail.isNullOrEmpty()) {
                Box(
                    modifier = Modifier,
                ) {
                    // The ratio is clamped to 0.6..1.3, and Crop fills the clamped box. For
                    // example, 0.5625 is drawn as 0.6 and 1920 by 1080 (1.78) as 1.3, while the
                    // fallback 0.8045 passes unchanged.
                    AsyncImage(
                        model = thumbnail,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspectRatio.coerceIn(0.6f, 1.3f)),
                        contentScale = ContentScale.Crop
                    )
                    // The play badge overlays the bottom-end corner of the cover. It sits inside
                    // this box, so it is drawn only when a cover exists.
                    if (isVideo) {
                        Image(
                            painter = painterResource(R.mipmap.ic_find_video_play),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(8.dp)
                                .size(24.dp)
                        )
                    }
                }
            }
            // Null or empty content skips the text, leaving only the image and the author row.
            if (!data.content.isNullOrEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(start = 8.dp, end =  8.dp, top = 8.dp),
                    text = data.content,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    color = Color(36,36,36),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            Row(
                modifier = Modifier
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null userInfo gives a null image model and an empty username, yet the row
                // still keeps its place.
                AsyncImage(
                    model = data.userInfo?.head,
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(16.dp),
                    contentScale = ContentScale.Crop
                )
                SpacerWidth(5.dp)
                Text(
                    text = data.userInfo?.username ?: "",
                    fontSize = 12.sp,
                    fontWeight = FontWeight(600),
                    color = Color(102,102,102),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
