/*
 * Renders one key of a password keypad in a lazy grid: the cell reads its label from keyboardList
 * at index and hands it, with an input handler and a delete handler, to
 * PayPasswordDialogKeyboardItem. Both handlers edit passwordList in place, so anything reading
 * that SnapshotStateList sees the change. The input handler also passes the joined password to
 * confirm once the sixth slot fills. Each handler is remembered in its own replaceable group and
 * rebuilt only when the values it captures change.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class PayPasswordDialogKeyboardCell(
    private val keyboardList: SnapshotStateList<String>,
    private val passwordList: SnapshotStateList<String>,
    private val confirm: (String) -> Unit,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        items: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // When the caller has not already reported index, ask the composer whether index differs
        // from last time and fold the answer into changed.
        if (changed and 0x70 == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        // Reuses the previous output only when the flags show nothing relevant changed and the
        // composer allows skipping.
        if (changed and 0x2d1 == 0x90 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1174996821,
                    changed,
                    -1,
                    "com.talvono.cp.ui.im.sendpacket.PayPasswordDialogContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PayPasswordDialog.kt:234)",
                )
            }
            // index must be within keyboardList, or this throws IndexOutOfBoundsException.
            val digit = this.keyboardList[index]
            composer.startReplaceableGroup(-1127278468)
            // A different list or callback instance rebuilds the handler; otherwise the remembered
            // one is reused, so the key gets the same lambda across recompositions.
            val inputInvalid =
                (composer.changed(this.passwordList)) or (composer.changedInstance(this.confirm))
            val inputPasswords = this.passwordList
            val inputConfirm = this.confirm
            var inputValue = composer.rememberedValue()
            if (inputInvalid || inputValue == Composer.Empty) {
                // Fills the first empty slot; once the sixth slot is filled the whole password is confirmed.
                val inputHandler = { input: String ->
                    if (input.isNotEmpty() && inputPasswords[5].length == 0) {
                        var firstIndex = -1
                        for (item in inputPasswords) {
                            if (item == "") {
                                // indexOf returns the first empty string, which is the item just
                                // matched, so firstIndex is that slot.
                                firstIndex = inputPasswords.indexOf(item)
                                break
                            }
                        }
                        if (firstIndex != -1) {
                            inputPasswords[firstIndex] = input
                            // Example: with slots 0 to 4 holding "1" to "5", input "6" lands in
                            // slot 5 and confirm receives "123456".
                            if (firstIndex == 5) {
                                inputConfirm(inputPasswords.joinToString("") { it })
                            }
                        }
                    }
                }
                composer.updateRememberedValue(inputHandler)
                inputValue = inputHandler
            }
            @Suppress("UNCHECKED_CAST")
            val onInput = inputValue as (String) -> Unit
            // Each group must close before the next opens, so each remembered handler keeps its
            // own slot in the composition.
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-1127277930)
            // Delete captures only the list, so only a different passwordList rebuilds it.
            val deleteInvalid = composer.changed(this.passwordList)
            val deletePasswords = this.passwordList
            var deleteValue = composer.rememberedValue()
            if (deleteInvalid || deleteValue == Composer.Empty) {
                // Clears the last filled slot.
                val deleteHandler = {
                    if (deletePasswords[0].length > 0) {
                        // Slots fill from the front, so an empty slot 0 means nothing was entered
                        // and nothing is cleared.
                        var lastIndex = -1
                        // Walks backwards from the end; after previous(), nextIndex() is the index
                        // of the item just returned. Example: ["1","2","","","",""] skips four
                        // blanks, stops at "2" and gives lastIndex 1.
                        val iterator = deletePasswords.listIterator(
                            deletePasswords.size,
                        )
                        while (true) {
                            if (iterator.hasPrevious()) {
                                val item = iterator.previous()
                                if (item != "") {
                                    lastIndex = iterator.nextIndex()
                                    break
                                }
                            } else {
                                lastIndex = -1
                                break
                            }
                        }
                        if (lastIndex != -1) {
                            deletePasswords[lastIndex] = ""
                        }
                    }
                }
                composer.updateRememberedValue(deleteHandler)
                deleteValue = deleteHandler
            }
            @Suppress("UNCHECKED_CAST")
            val onDelete = deleteValue as () -> Unit
            composer.endReplaceableGroup()
            // Hands the key label and both remembered handlers to the key composable.
            PayPasswordDialogKeyboardItem(digit, onInput, onDelete, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
