/*
 * Turns a red-packet detail into the sender's display name, adding ×count when countMap gives that
 * sender a count above 1, for example "name×3" for a count of 3.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.layout.RowScope
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.result.PrivateRedPacketDetailResult

private class RowNameMapper(private val countMap: Map<String?, Int>?, private val scope: RowScope) :
    Function1<PrivateRedPacketDetailResult, CharSequence> {
    override fun invoke(item: PrivateRedPacketDetailResult): CharSequence {
        val id = item.fromUser?.id
        // A null map or a missing id counts as 1, so no suffix is added.
        val key =  countMap?.get(id) ?: 1

        return scope.getDisPlayName(
            item.fromUser?.id ?: "",item.fromUser?.username ?: "", false).let {
            if (key > 1){
                "$it×$key"
            }else{
                it
            }
        }
    }
}
