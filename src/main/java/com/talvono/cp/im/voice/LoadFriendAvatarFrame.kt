/*
 * Looks up the call partner in the local friend table for the signed-in user and stores that
 * friend's avatar frame id in the view model.
 */
package com.talvono.cp.im.voice

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.extens.getUserInfo
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.loadFriendAvatarFrame(
    activity: RtcActivity,
    targetId: String,
) {
    val database = AppDatabase.getDatabase(MyApplication.instance)
    val friendDao = database.getFriendDao()
    val userInfo = getUserInfo()
    // With no user the id is empty. With no matching friend the frame id is set to null.
    val friend = friendDao.getFriend(targetId, userInfo?.id ?: "")
    activity.viewModel.setUserAvatarFrameId(friend?.convHeadFrameId)
}
