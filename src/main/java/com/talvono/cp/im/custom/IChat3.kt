/*
 * Group counterpart: a message builds its row from sender, user and group ids, selection state and
 * the group view model.
 */
package com.talvono.cp.im.custom

import androidx.compose.runtime.Composable
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.ChatGroupViewModel

interface IChat3 {
	fun getItemView(name:String, isSelf:Boolean, img:String, userId:String, groupId:String, viewModel: ChatGroupViewModel, isSelected:Boolean?, message: GroupMessageBean):@Composable () -> Unit
}
