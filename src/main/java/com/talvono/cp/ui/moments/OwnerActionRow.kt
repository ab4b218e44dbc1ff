/*
 * Composable that shows two icon buttons only when the given user's id equals the moment author's
 * id. The first icon sets isShowSelectMomentsStateDialog to true and the second sets
 * isShowDeleteDialog to true. The row only flips these shared flags and draws no dialog itself.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.UserInfoResult

@Composable
fun OwnerActionRow(
    user: UserInfoResult?,
    data: State<MyMomentResult?>,
    isShowSelectMomentsStateDialog: MutableState<Boolean>,
    isShowDeleteDialog: MutableState<Boolean>,
) {
    // Reading data.value subscribes this composable to the moment state, so the row appears or
    // disappears when the moment loads. When both ids are null, null == null also passes the check
    // below.
    val id = data.value?.userInfo?.id
    // Only the moment's author gets the status and delete actions
    if (id == user?.id) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // remember, keyed on the state object, keeps one action instance across
            // recompositions, so the click modifier gets a stable onClick. A new instance is made
            // only if a different MutableState is passed in.
            val showSelectAction = remember(isShowSelectMomentsStateDialog) {
                ShowSelectMomentsDialogAction(isShowSelectMomentsStateDialog)
            }
            // Because clickable comes before padding and size, the tap area includes the padding:
            // 20dp icon plus 12dp end padding gives 32dp wide by 20dp tall.
            Image(
                painter = painterResource(R.mipmap.icon_moments_status),
                contentDescription = null,
                modifier = Modifier
                    .clickableNoRipper(onClick = showSelectAction)
                    .padding(end = 12.dp)
                    .size(20.dp)
            )
            // Same keyed remember pattern, here for the delete flag.
            val showDeleteAction = remember(isShowDeleteDialog) {
                ShowDeleteDialogAction(isShowDeleteDialog)
            }
            // Tap area here is 20dp plus 15dp end padding, so 35dp wide by 20dp tall.
            Image(
                painter = painterResource(R.mipmap.icon_delete_moment),
                contentDescription = null,
                modifier = Modifier
                    .clickableNoRipper(onClick = showDeleteAction)
                    .padding(end = 15.dp)
                    .size(20.dp)
            )
        }
    }
}
