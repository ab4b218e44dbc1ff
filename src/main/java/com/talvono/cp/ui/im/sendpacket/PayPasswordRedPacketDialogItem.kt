/*
 * Turns a list of key labels into cells of a pay-password keypad grid. Each cell reads the label
 * at its index and passes it to PayPasswordDialogKeyboardItem with two callbacks that edit the
 * shared password list.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

class PayPasswordRedPacketDialogItem(
    private val keyboardList: SnapshotStateList<String>,
    private val passwordList: SnapshotStateList<String>,
    private val confirm: (String) -> Unit
) {

    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        val it = keyboardList[index]

        // This lambda is rebuilt only when passwordList or confirm changes. Every press appends
        // the key and calls confirm with the whole entry so far; for example, pressing "1" then
        // "2" calls confirm with "1" and then "12".
        val pressed: (String) -> Unit = remember(passwordList, confirm) {
            { key: String ->
                passwordList.add(key)
                confirm(passwordList.joinToString(""))
            }
        }
        val clear: () -> Unit = remember(passwordList) {
            {
                // Removes the last entered character
                if (passwordList.isNotEmpty()) {
                    passwordList.removeAt(passwordList.lastIndex)
                }
            }
        }

        PayPasswordDialogKeyboardItem(it, pressed, clear)
    }

}
