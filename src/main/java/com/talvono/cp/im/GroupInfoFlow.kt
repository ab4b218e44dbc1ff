/*
 * Asks the SDK for one group's info and suspends until the channel closes, letting
 * GroupInfoCallback send the first result or null.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun awaitGroupInfo(
    scope: ProducerScope<V2TIMGroupInfoResult?>,
    groupId: String
) {
    V2TIMManager.getGroupManager().getGroupsInfo(
        listOf(groupId),
        GroupInfoCallback(scope)
    )
    scope.awaitClose { }
}
