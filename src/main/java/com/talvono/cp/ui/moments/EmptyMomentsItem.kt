/*
 * Renders the empty state of a moment list in a staggered grid: a 220dp top spacer, then an empty
 * page whose action, wired to PublishMomentClick, appears only when isSelf is true.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.talvono.cp.R
import com.talvono.cp.ui.GlobalEmptyDataPage2
import com.talvono.cp.widget.SpacerHeight

@Composable
fun LazyStaggeredGridItemScope.EmptyMomentsItem(
    isSelf: Boolean,
    activity: UserMomentListActivity2,
) {
    if (isSelf) {
        SpacerHeight(220.dp)
        GlobalEmptyDataPage2(
            "暂无动态", "去发布", R.mipmap.image_empty_post,
            onClick = PublishMomentClick(activity)
        )
    } else {
        SpacerHeight(220.dp)
        GlobalEmptyDataPage2("暂无动态", null, R.mipmap.image_empty_post)
    }
}
