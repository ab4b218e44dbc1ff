/*
 * Fills a lazy staggered grid with moment cards drawn by the fragment, taken either from a local
 * list or from paged items, as the constructor flag selects. Tapping a card opens the detail
 * screen for that moment's id.
 */
package com.talvono.cp.ui.find

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.ui.moments.MomentsDetailActivity

class FindMomentsGridContent(
    private val showCache: Boolean,
    private val moments: LazyPagingItems<MyMomentResult>,
    private val localData: State<List<MyMomentResult>>,
    private val fragment: FindFragment,
) : (LazyStaggeredGridScope) -> Unit {
    override fun invoke(gridScope: LazyStaggeredGridScope) {
        if (showCache) {
            // The item count is read once here, while each item reads the current local list when
            // it is composed.
            gridScope.items(localData.value.size) { index ->
                val item = localData.value[index]
                fragment.MomentCard(item) {
                    MomentsDetailActivity.launch(fragment.requireContext(), item.id)
                }
            }
        } else {
            gridScope.items(moments.itemCount) { index ->
                val item = moments[index] ?: return@items
                fragment.MomentCard(item) {
                    MomentsDetailActivity.launch(fragment.requireContext(), item.id)
                }
            }
        }
    }
}
