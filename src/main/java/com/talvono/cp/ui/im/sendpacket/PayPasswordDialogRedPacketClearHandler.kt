/*
 * Clears the most recently filled password slot by scanning passwordList from the end and blanking
 * the last non-empty entry. Slots fill from the front, so an empty slot 0 means nothing was
 * entered, and the call then does nothing.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class PayPasswordDialogRedPacketClearHandler(
    private val passwordList: SnapshotStateList<String>,
) : () -> Unit {
    override fun invoke() {
        if (this.passwordList[0].length > 0) {
            var lastIndex = -1
            val iterator = this.passwordList.listIterator(this.passwordList.size)
            while (true) {
                if (iterator.hasPrevious()) {
                    val item = iterator.previous()
                    if (item != "") {
                        // After previous(), nextIndex() is the index just read, for example 1 for
                        // ["1","2","","","",""].
                        lastIndex = iterator.nextIndex()
                        break
                    }
                } else {
                    lastIndex = -1
                    break
                }
            }
            if (lastIndex != -1) {
                this.passwordList[lastIndex] = ""
            }
        }
    }
}
