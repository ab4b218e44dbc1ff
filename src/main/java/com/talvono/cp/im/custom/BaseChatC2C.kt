/*
 * Renders a custom chat item inside the shared message widgets for both group and one-to-one
 * chats, so an implementer only supplies isEmpty and the six-argument content renderer. Each
 * default overload observes the view model's chat background. If isEmpty is true, it draws the
 * content bare with the read flag false. Otherwise it wraps the content in the common group or C2C
 * widget, whose callback adds or removes a ForwardMessageBean from the view model's selection.
 */
package com.talvono.cp.im.custom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState

import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.CommonC2CImWidget
import com.talvono.cp.im.ui.CommonGroupImWidget
import com.talvono.cp.im.ui.bean.BaseMessageBean

/**
 * 单聊的其他item类型
 * */
interface BaseChatC2C: IChat2 , IChat3{
    /**
     * When true, both overloads skip the common widget, so the item gets no avatar, no selection
     * callback and a read flag of false.
     */
    fun isEmpty(): Boolean

    /**
     * Draws only the item's inner content. The one-to-one path passes the conversation id as
     * userId and an empty groupId, so content must not rely on groupId there.
     */
    fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel,
    ): @Composable () -> Unit

    override fun getItemView(
        name: String,
        isSelf: Boolean,
        img: String,
        userId: String,
        groupId: String,
        viewModel: ChatGroupViewModel,
        isSelected: Boolean?,
        message: GroupMessageBean
    ): @Composable () -> Unit {
        return {
            // observeAsState makes the item recompose when the view model's chat background
            // changes.
            val imageBg = viewModel.chatBg.observeAsState()
            if (isEmpty()) {
                getItemView(isSelf, userId, groupId, false, imageBg.value, viewModel)()
            } else {
                // The flag passed here is true only when message.message.state equals 3.
                CommonGroupImWidget(
                    isSelf, name, img,
                    message.message.state == 3, message, isSelected, {
                        // 添加或删除消息
                        if (isSelected == false) {
                            // Selection works as a toggle driven by the caller's isSelected: false
                            // adds the message and true removes it. When isSelected is null,
                            // neither happens.
                            viewModel.addSelectedMessage(
                                ForwardMessageBean(
                                    name, userId, img,
                                    message.message
                                )
                            )
                        } else if (isSelected == true) {
                            viewModel.removeSelectedMessage(
                                ForwardMessageBean(
                                    name, userId, img,
                                    message.message
                                )
                            )
                        }
                    }
                ) {
                    // In group chats, the read flag comes from message.isOtherRead.
                    getItemView(isSelf, userId, groupId, message.isOtherRead, imageBg.value,viewModel)()
                }
            }
        }
    }


    override fun getItemView(
        conversationId: String,
        name: String,
        isSelf: Boolean,
        img: String?,
        message: BaseMessageBean,
        isSelected: Boolean?,
        viewModel: ChatC2CViewModel
    ): @Composable () -> Unit {
        return {
            // remember reads the user info once for this composition slot. If there is no user
            // info or no frame id, it falls back to an empty string.
            val convHeadFrameId = remember { getUserInfo()?.convHeadFrameId ?: "" }
            val userAvatarFrameId = viewModel.userAvatarFrameId.observeAsState()
            val imageBg = viewModel.chatBg.observeAsState()
            if (isEmpty()) {
                getItemView(isSelf, conversationId, "", false, imageBg.value, viewModel)()
            } else {
                // The avatar frame is the current user's own frame for sent messages and the view
                // model's observed peer frame otherwise.
                CommonC2CImWidget(
                    message, isSelected, isSelf, img,
                    if (isSelf) convHeadFrameId else userAvatarFrameId.value, message.state == 3, {
                        // 添加或删除消息
                        if (isSelected == false) {
                            // For sent messages, the sender fields come from the view model's
                            // current user. For received ones, they come from name,
                            // viewModel.userId and viewModel.img, which falls back to an empty
                            // string; the elvis binds only to that else branch.
                            viewModel.addSelectedMessage(
                                ForwardMessageBean(
                                    if (isSelf) viewModel.currentUserName else name,
                                    if (isSelf) viewModel.currentUserId else viewModel.userId,
                                    if (isSelf) viewModel.currentUserHead else viewModel.img.value ?: "",
                                    message
                                )
                            )
                        } else if (isSelected == true) {
                            viewModel.removeSelectedMessage(
                                ForwardMessageBean(
                                    if (isSelf) viewModel.currentUserName else name,
                                    if (isSelf) viewModel.currentUserId else viewModel.userId,
                                    if (isSelf) viewModel.currentUserHead else viewModel.img.value ?: "",
                                    message
                                )
                            )
                        }
                    }
                ) {
                    // In one-to-one chats, the read flag comes from message.isPeerRead.
                    getItemView(
                        isSelf,
                        conversationId,
                        "",
                        message.isPeerRead,
                        imageBg.value,
                        viewModel
                    )()
                }
            }

        }
    }

}
