/*
 * Renders a column of section letters into a LazyListScope, one clickable item per key of the
 * grouped friend map. Clicking a letter scrolls a shared LazyListState. The map is read from its
 * State when the items are emitted and again inside each click handler, so a click uses the
 * grouping current at that moment. Scrolling runs in the supplied CoroutineScope because it is a
 * suspend call.
 */
package com.talvono.cp.ui.msg.creategroup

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

internal class FriendSectionsBuilder(
    private val friendList: State<Map<Char, List<MyFriendResult>>?>,
    private val scope: CoroutineScope,
    private val scrollState: LazyListState
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {


        // A null map emits no items, and letters appear in the map's own iteration order.
        friendList.value?.forEach { (type, items) ->
            lazyColumn.item {
                Text(
                    text = type.toString(), modifier = Modifier
                        .clickableNoRipper(onClick = {
                            // Item index to scroll to: a fixed offset of 3 plus size + 1 for every earlier section
                            var count = 0
                            friendList.value?.filter {
                                // Which sections count as earlier is decided by comparing Char
                                // keys, not by map position. For example, with A holding 2 friends
                                // and B holding 3, clicking C gives (2+1)+(3+1)+3 = 10.
                                it.key < type
                            }?.values?.forEach { value ->
                                count += value.size
                                count += 1
                            }
                            count += 3
                            scope.launch {
                                // scrollToItem suspends, so it has to run in a coroutine, and it
                                // jumps straight to the item without animating.
                                scrollState.scrollToItem(count)
                            }
                        })
                        .height(18.dp)
                        .width(36.dp)
                        .padding(end = 16.dp)
                        .wrapContentSize(Alignment.Center),
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp,
                    color = Color(0xFF242424),
                )
            }
        }
    }

}
