/*
 * Draws one slot of the password display in a lazy grid by reading the string at index from
 * passwordList and passing it to PayPasswordDialogPassword. Because passwordList is a
 * SnapshotStateList, a write to a slot makes the cells that read it draw again.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class PayPasswordDialogPasswordItem(
    private val passwordList: SnapshotStateList<String>,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        items: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // Asks the composer about index only when the caller has not already flagged it.
        if (changed and 0x70 == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        // Reuses the previous output when the flags show index unchanged and skipping is allowed.
        if (changed and 0x2d1 == 0x90 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -116075234,
                    changed,
                    -1,
                    "com.talvono.cp.ui.im.sendpacket.PayPasswordDialogContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PayPasswordDialog.kt:203)",
                )
            }
            // index must be within passwordList, or this throws IndexOutOfBoundsException.
            PayPasswordDialogPassword(password = this.passwordList[index], composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
