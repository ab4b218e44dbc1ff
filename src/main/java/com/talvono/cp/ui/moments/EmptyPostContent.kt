/*
 * Shows the global empty-data page when the moments list has no posts, and its button opens the
 * screen for publishing a moment.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talvono.cp.R
import com.talvono.cp.ui.GlobalEmptyDataPage2

@Composable
fun LazyItemScope.EmptyPostContent(activity: MomentsListActivity) {
    GlobalEmptyDataPage2(
        "暂无动态",
        "去发布",
        R.mipmap.image_empty_post,
        EmptyPostPublishAction(activity)
    )
}
