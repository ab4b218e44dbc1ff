/*
 * Picks the first entry flagged isLuck from the observed list of claim entries.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.compose.runtime.State

internal class FindLuckyItemProvider(
    private val bottomListState: State<List<RedRacketDetailItemBean>?>
) : () -> RedRacketDetailItemBean? {
    override fun invoke(): RedRacketDetailItemBean? {
        // A null list, or a list with no flagged entry, yields null.
        return bottomListState.value?.find {
            it.isLuck // 查找<手气最佳>
        }
    }
}
