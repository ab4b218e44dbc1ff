/*
 * Builds the tap handler that opens AddFriendActivity from user details, choosing one launcher by
 * the first non-null source in a fixed priority: QR code, search code, friend card, group, then
 * moment circle, otherwise a plain launch. Username and avatar are read from userInfoState only
 * when invoked, so they reflect whatever user info has loaded by then.
 */
package com.talvono.cp.ui.userdetails

import androidx.compose.runtime.State
import com.talvono.cp.result.UserInfoResult
import kotlin.jvm.internal.Ref

// Opens AddFriendActivity for whichever source the user details were reached from.
internal class AddFriendAction(
    private val qrCode: String?,
    private val activity: UserDetailsActivity,
    private val userId: String,
    private val searchCode: String?,
    private val friendCardCode: String?,
    private val groupId: String?,
    private val name1: String?,
    private val circleId: Ref.ObjectRef<String?>,
    private val userInfoState: State<UserInfoResult?>
) : Function0<Unit> {
    override fun invoke() {
        // Branch order sets the priority: if both qrCode and searchCode are set, only
        // launchWithQrCode runs.
        when {
            qrCode != null -> {
                val username = userInfoState.value?.username.orEmpty()
                val head = userInfoState.value?.head.orEmpty()
                AddFriendActivity.launchWithQrCode(activity, userId, username, head, qrCode)
            }
            searchCode != null -> {
                val username = userInfoState.value?.username.orEmpty()
                val head = userInfoState.value?.head.orEmpty()
                AddFriendActivity.launchWithSearch(activity, userId, username, head, searchCode)
            }
            friendCardCode != null -> {
                val username = userInfoState.value?.username.orEmpty()
                val head = userInfoState.value?.head.orEmpty()
                AddFriendActivity.launchWithFriendCard(
                    activity,
                    userId,
                    username,
                    head,
                    friendCardCode
                )
            }
            groupId != null -> {
                // The group path takes its display name from name1 rather than the loaded
                // username, but still takes the avatar from the user info.
                val name = name1.orEmpty()
                val head = userInfoState.value?.head.orEmpty()
                AddFriendActivity.launchWithGroup(activity, userId, name, head, groupId)
            }
            // circleId is a Ref read at invoke time, so a value assigned after construction is
            // still picked up; the moment launcher receives no username or avatar.
            circleId.element != null -> {
                AddFriendActivity.launchWithMoment(activity, userId, circleId.element!!)
            }
            else -> {
                val username = userInfoState.value?.username.orEmpty()
                val head = userInfoState.value?.head.orEmpty()
                // With no source known, the last three launch arguments are all passed as null.
                AddFriendActivity.launch(activity, userId, username, head, null, null, null)
            }
        }
    }
}
