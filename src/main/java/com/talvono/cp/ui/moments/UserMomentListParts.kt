/*
 * Helpers that a user's moments screen plugs into its Compose setup: callbacks for the
 * self-introduction dialog, two suspend effects, a lifecycle effect, a tap handler and the grid
 * content. The scroll effect and the load-state effect share the index-to-offset map. The scroll
 * effect adds an entry on every scroll change, and the load-state effect resets the map when a
 * full refresh starts. The scroll effect also writes the three title colors that the title icon
 * reads back as its tint. The grid content is built in a fixed order: the header, a fixed
 * full-width item, an optional empty placeholder, and then one item per paged moment.
 */
package com.talvono.cp.ui.moments

import android.app.Activity
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyMomentResult

// The parts of UserMomentListActivity2.onCreate: a user's moments page.

internal fun onCreateDismissDialog(viewModel: UserMomentsListViewModel) = viewModel.setShowIntroduceDialog(false)

/**
 * The dialog is closed first, then the text is stored, and only after that is updateSignature
 * called.
 */
internal fun onCreateConfirmIntroduce(viewModel: UserMomentsListViewModel, text: String) {
    viewModel.setShowIntroduceDialog(false)
    viewModel.setIntroduce(text)
    viewModel.updateSignature()
}

/**
 * Fades the title bar from transparent to white over the first 100dp of scrolling.
 */
internal suspend fun onCreateMomentsEffect(
    state: LazyStaggeredGridState,
    density: Density,
    contentHeight: MutableState<Map<Int, Int>>,
    titleHeight: MutableIntState,
    titleAlpha: MutableState<Color>,
    titleColor: MutableState<Color>,
    iconColor: MutableState<Color>,
) {
    // snapshotFlow emits a new pair whenever the first visible index or its offset changes, and
    // collect keeps suspending until the calling effect is cancelled.
    snapshotFlow { state.firstVisibleItemIndex to state.firstVisibleItemScrollOffset }
        .collect { (index, offset) ->
            contentHeight.value = contentHeight.value + (index to offset)
            // Example: at density 3, 100dp is 300px; with a 150px title bar the threshold is
            // 150px. If the title bar is taller than 100dp the value drops to zero or below, and
            // the coercion on the next line raises it to 1px.
            val threshold = with(density) { 100.dp.toPx() } - titleHeight.intValue
            // Once the first item has scrolled off (index above 0), the fraction is 1 whatever the
            // offset. Otherwise, with a 150px threshold, an offset of 75px gives 0.5, and anything
            // past 150px is capped at 1.
            val fraction = if (index > 0) 1f else (offset / threshold.coerceAtLeast(1f)).coerceIn(0f, 1f)
            // At fraction 0 the bar and title are transparent and the icons are white. At fraction
            // 1 the bar is white, and the title and icons share one color.
            titleAlpha.value = lerp(Color.Transparent, Color.White, fraction)
            titleColor.value = lerp(Color.Transparent, Color(0xFF232228), fraction)
            iconColor.value = lerp(Color.White, Color(0xFF232228), fraction)
        }
}

/**
 * A pull-to-refresh reload goes back to the top with the scroll bookkeeping cleared.
 */
internal suspend fun onCreateLoadStateEffect(
    serverFlow: LazyPagingItems<MyMomentResult>,
    state: LazyStaggeredGridState,
    contentMap: MutableState<Map<Int, Int>>,
) {
    // Only a full refresh resets the view. Append and prepend loads leave the scroll position and
    // the map alone.
    if (serverFlow.loadState.refresh is LoadState.Loading) {
        // The map is replaced with a single entry for index 0 rather than cleared, so it never
        // becomes empty.
        contentMap.value = mutableMapOf(0 to 0)
        state.scrollToItem(0)
    }
}

/**
 * Builds a MomentsListResumeEffect and applies it to this scope, so its result is what Compose
 * disposes of.
 */
internal fun DisposableEffectScope.onCreateDisposableEffect(
    lifecycleOwner: LifecycleOwner,
    serverFlow: LazyPagingItems<MyMomentResult>,
): DisposableEffectResult = MomentsListResumeEffect(lifecycleOwner, serverFlow)(this)

/**
 * detectTapGestures suspends for as long as the pointer input lives, and every tap hides the
 * keyboard. With a null controller the taps do nothing.
 */
internal suspend fun PointerInputScope.onCreatePointerInput(keyboard: SoftwareKeyboardController?) =
    detectTapGestures { keyboard?.hide() }

internal fun onCreateGridContent(
    scope: LazyStaggeredGridScope,
    serverFlow: LazyPagingItems<MyMomentResult>,
    isSelf: Boolean,
    headerHeight: MutableIntState,
    momentsBg: String,
    activity: UserMomentListActivity2,
    userAvatarFrameId: String?,
    userHead: String?,
    userName: String?,
    vip: Int,
    introduce: String,
) {
    // The header spans the full width of the staggered grid. Its background and introduction are
    // wrapped with rememberUpdatedState, so the header always reads the latest values passed in.
    scope.item(span = StaggeredGridItemSpan.FullLine) {
        val header = UserInfoHeaderItem(
            isSelf, headerHeight, rememberUpdatedState(momentsBg), activity, userAvatarFrameId,
            userHead, userName, vip, rememberUpdatedState(introduce)
        )
        with(header) { Content() }
    }
    scope.item(span = StaggeredGridItemSpan.FullLine, content = `ComposableSingletons$UserMomentListActivity2Kt`.`lambda-1`)
    // The placeholder appears only when the list is empty and the refresh has finished. It stays
    // hidden while the first load is running and when that load has failed.
    if (serverFlow.itemCount == 0 && serverFlow.loadState.refresh is LoadState.NotLoading) {
        scope.item(span = StaggeredGridItemSpan.FullLine) { EmptyMomentsItem(isSelf, activity) }
    }
    // One item per index the paging source currently reports; each MomentItem gets the paged list
    // and its own index.
    scope.items(serverFlow.itemCount) { MomentItem(serverFlow, it, activity) }
}

/**
 * Builds the finish action and runs it immediately.
 */
internal fun onCreateTitleBack(activity: Activity) = FinishActivityAction(activity)()

@Composable
internal fun onCreateTitleContent(isSelf: Boolean, iconColor: MutableState<Color>, activity: UserMomentListActivity2) {
    // Only the user's own page shows the add icon. Its tint comes from iconColor, so it fades
    // together with the title bar.
    if (isSelf) {
        Icon(
            painter = painterResource(id = R.mipmap.icon_msg_add),
            contentDescription = null,
            modifier = Modifier
                .clickableNoRipper(onClick = PublishMomentClick(activity))
                .padding(end = 15.dp)
                .size(24.dp),
            tint = iconColor.value
        )
    }
}
