/*
 * Shows a tappable cancel label pinned to the start edge of its enclosing Box. Tapping it runs
 * CancelSelectMultipleAction, which turns multi-select mode off in the activity's view model.
 */
package com.talvono.cp.im.ui.conversation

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

class CancelButton(private val activity: SelectConversationActivity) {
    /**
     * Content is declared as a BoxScope extension so that align(Alignment.CenterStart) is
     * available. Callers must therefore invoke it inside a Box content lambda, for example
     * with(button) { Content() }.
     */
    @Composable
    fun BoxScope.Content() {
        Text(
            modifier = Modifier
                .clickableNoRipper(onClick = CancelSelectMultipleAction(activity))
                .align(Alignment.CenterStart)
                .padding(start = 15.dp),
            text = "取消",
            color = Color(0xFF333333),
            fontSize = 16.sp,
        )
    }
}
