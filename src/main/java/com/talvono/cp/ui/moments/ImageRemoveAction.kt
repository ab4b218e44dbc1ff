/*
 * Removes one media item by sending a filtered list to the activity's view model.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import com.luck.picture.lib.entity.LocalMedia

// Action for removing an image
class ImageRemoveAction(
    private val activity: PublishMomentActivity,
    private val imageList: State<List<LocalMedia>?>,
    private val item: LocalMedia
) : () -> Unit {
    override fun invoke() {
        // Every element equal to item is dropped, and a null list becomes an empty one.
        activity.viewModel.setImageList(imageList.value?.filter { it != item } ?: emptyList())
    }
}
