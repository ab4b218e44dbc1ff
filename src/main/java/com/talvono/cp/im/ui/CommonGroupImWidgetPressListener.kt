/*
 * Loops until the coroutine is cancelled and calls onItemClick for each event with no pressed
 * pointer, such as a release. Every change is consumed on the Initial pass, so children see it
 * consumed.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.consumeAllChanges

internal suspend fun AwaitPointerEventScope.commonGroupImWidgetPressListener(
    onItemClick: () -> Unit
) {
    while (true) {
        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
        if (event.changes.none { it.pressed }) {
            onItemClick()
        }
        event.changes.forEach { it.consumeAllChanges() }
    }
}
