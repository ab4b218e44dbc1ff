/*
 * Watches pointer events on the Initial pass until cancelled. Whenever an event has no pressed
 * pointer, it calls onItemClick. All changes are consumed before descendants handle them.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.consumeAllChanges

internal suspend fun AwaitPointerEventScope.commonGroupImWidgetTapListener(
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
