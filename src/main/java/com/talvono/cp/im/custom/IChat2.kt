/*
 * Lets a one-to-one chat message build its own composable row from conversation, sender, selection
 * state and the C2C view model.
 */
package com.talvono.cp.im.custom

import androidx.compose.runtime.Composable
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.bean.BaseMessageBean

interface IChat2 {
	fun getItemView(conversationId:String, name:String, isSelf:Boolean, img:String?, message: BaseMessageBean, isSelected:Boolean?, viewModel: ChatC2CViewModel):@Composable () -> Unit
}
