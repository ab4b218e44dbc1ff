/*
 * Composes a CommonImageWidget for a message and its image list. A no-op dialog callback is
 * passed, so any dialog the widget asks to show is dropped.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.im.ui.bean.BaseMessageBean

internal class CommonImageWidgetContent(
    private val isRead: Boolean?,
    private val message: BaseMessageBean,
    private val images: List<BaseMessageBean>,
    private val path: String?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CommonImageWidget(
            isRead = isRead,
            message = message,
            images = images,
            path = path,
            onShowDialogCallback = CommonImageWidgetEmptyContent
        )
    }
}
