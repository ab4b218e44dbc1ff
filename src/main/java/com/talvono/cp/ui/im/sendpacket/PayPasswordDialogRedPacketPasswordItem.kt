/*
 * Draws one slot of the red packet password display in a lazy grid by passing the string at index
 * in passwordList to PayPasswordDialogPassword. It uses the same skip and trace steps as the other
 * grid cells. Writes to the SnapshotStateList make the cells that read it draw again.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class PayPasswordDialogRedPacketPasswordItem(
    private val passwordList: SnapshotStateList<String>,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        items: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // Asks the composer whether index changed only when the caller has not already flagged it.
        if (changed and 0x70 == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        // Skips the body, keeping the last output, when index is unchanged and the composer is
        // skipping.
        if (changed and 0x2d1 == 0x90 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    181915090,
                    changed,
                    -1,
                    "com.talvono.cp.ui.im.sendpacket.PayPasswordRedPacketDialogContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PayPasswordDialog.kt:504)",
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
