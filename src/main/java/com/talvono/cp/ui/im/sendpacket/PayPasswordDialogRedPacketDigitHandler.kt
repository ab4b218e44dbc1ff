package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class PayPasswordDialogRedPacketDigitHandler(
    private val passwordList: SnapshotStateList<String>,
    private val confirm: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Input is dropped once slot 5 holds a value, and the blank key's empty input is dropped
        // too. Otherwise the first empty slot is filled, and filling slot 5 sends all six to confirm.
        if (this.passwordList[5].length == 0 && input.isNotEmpty()) {
            var firstIndex = -1
            for (item in this.passwordList) {
                if (item == "") {
                    firstIndex = this.passwordList.indexOf(item)
                    break
                }
            }
            if (firstIndex != -1) {
                this.passwordList[firstIndex] = input
                if (firstIndex == 5) {
                    confirm(this.passwordList.joinToString("") { it })
                }
            }
        }
    }
}
