/*
 * Opens the album picker through the view model, passing the selection as read at click time,
 * which may be null.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import com.luck.picture.lib.entity.LocalMedia

// Action for opening albums
class OpenAlbumsAction(
    private val activity: PublishMomentActivity,
    private val imageList: State<List<LocalMedia>?>
) : () -> Unit {
    override fun invoke() = activity.viewModel.openAlbums(activity, imageList.value)
}
