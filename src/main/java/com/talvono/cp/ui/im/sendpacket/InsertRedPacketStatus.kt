/*
 * Maps the loaded red packet detail's status to a local status code and hands it, with id, to the
 * view model's insertRedPacket. The isGroup flag decides which state is read: detailResult for a
 * private packet, detailResult2 for a group one, and the other is ignored. Each call reads the
 * state's current value, so running it before the detail has loaded sends status 0.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.State

import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult

class InsertRedPacketStatus(
    private val isGroup: Boolean,
    private val activity: TransferDetailsActivity,
    private val id: String,
    private val detailResult: State<PrivateRedPacketDetailResult?>,
    private val detailResult2: State<GroupRedPacketDetailResult?>
) {
    // Detail status 2 is stored as 3 and 3 as 2; unknown states are stored as 0.
    operator fun invoke() {
        if (!isGroup) {
            if (detailResult.value?.status == 1) {
                activity.viewModel.insertRedPacket(
                    id,
                    status = 1
                )
            } else {
                if (detailResult.value?.status == 2) {
                    activity.viewModel.insertRedPacket(
                        id,
                        status = 3
                    )
                } else {
                    if (detailResult.value?.status == 3) {
                        activity.viewModel.insertRedPacket(
                            id,
                            status = 2
                        )
                    } else {
                        // Also reached while detailResult holds no value, since a null status
                        // matches none of 1, 2 or 3.
                        activity.viewModel.insertRedPacket(
                            id,
                            status = 0
                        )
                    }
                }
            }
        } else {
            // A group packet counts as status 1 only when its robList has entries; status 1 with
            // an empty or null robList fails every test below and is stored as 0.
            if (detailResult2.value?.status == 1 && detailResult2.value?.robList?.isNotEmpty() == true
            ) {
                activity.viewModel.insertRedPacket(
                    id,
                    status = 1
                )
            } else {
                if (detailResult2.value?.status == 2) {
                    activity.viewModel.insertRedPacket(
                        id,
                        status = 3
                    )
                } else {
                    if (detailResult2.value?.status == 3) {
                        activity.viewModel.insertRedPacket(
                            id,
                            status = 2
                        )
                    } else {
                        // Also reached while detailResult2 holds no value, because a null status
                        // fails every comparison.
                        activity.viewModel.insertRedPacket(
                            id,
                            status = 0
                        )
                    }
                }
            }
        }
    }
}
