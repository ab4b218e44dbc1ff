/*
 * Draws a left-aligned text button that, when tapped, switches the conversation list out of
 * multi-select mode by calling the activity's view model through ClearMultipleSelection.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper

class CancelMultipleButton(private val activity: ConversationListActivity) {
    /**
     * Declared on BoxScope so align can be used, which means it must be called from inside a Box
     * content lambda.
     */
    @Composable
    fun BoxScope.Content() {
        Text(
            modifier = Modifier
                .clickableNoRipper(onClick = ClearMultipleSelection(activity))
                .align(Alignment.CenterStart)
                .padding(start = 15.dp),
            color = Color(0xFF333333),
            fontSize = 16.sp,
            text = "取消"
        )
    }
}
