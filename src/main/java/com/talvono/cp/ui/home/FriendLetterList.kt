/*
 * Adds one clickable letter label per group of a letter-keyed friend map to a lazy list. Tapping a
 * label computes where that letter's group starts and scrolls there in a coroutine. The map is
 * read from a Compose State both when items are built and again at click time, so the target index
 * follows the current map. The index counts one header row plus one row per entry for each earlier
 * group.
 */
package com.talvono.cp.ui.home

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.MyFriendResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FriendLetterList(
    private val scope: CoroutineScope,
    private val friendList: State<Map<Char, List<MyFriendResult>>?>,
    private val scrollState: LazyListState
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // When the state holds null, no items are added.
        friendList.value?.let { list ->
            list.forEach { result ->
                scope.item {
                    Text(
                        text = result.key.toString(),
                        modifier = Modifier
                            .clickableNoRipper {
                                // Keeps only groups whose letter sorts before the tapped one,
                                // whatever the map's order; for the lowest letter this is empty
                                // and the index stays 0.
                                val currMap = friendList.value?.filter { it.key < result.key }

                                // Target index: one header and the entries of every earlier letter group
                                var index = 0
                                currMap?.values?.forEach {
                                    // Example: groups A (2 entries) and B (4 entries) before C
                                    // give 0 + 3 + 5 = 8.
                                    index = index.plus(it.size + 1)
                                }

                                // Launches on the class's coroutine scope, which the LazyListScope
                                // parameter of invoke shadows by name.
                                this@FriendLetterList.scope.launch(block = ScrollToIndexBlock(scrollState, index))
                            }
                            .height(18.dp)
                            .width(36.dp)
                            .padding(end = 16.dp)
                            .wrapContentSize(Alignment.Center),
                        color = Color(0xFF999999),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
