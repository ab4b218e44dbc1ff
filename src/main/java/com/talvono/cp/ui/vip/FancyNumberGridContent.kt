/*
 * Fills a lazy grid with one clickable white card per fancy number entry. Tapping a card writes
 * that entry into the nullable state the caller supplies, which is named as the confirm-dialog
 * state.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.FancyNumberResult.FancyNumberInfoResult

private class FancyNumberGridContent(
    private val isShowConfirmDialog: MutableState<FancyNumberInfoResult?>,
    private val list: State<List<FancyNumberInfoResult>>
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: LazyGridScope) {
        lazyGridScope.items(
            count = list.value.size
        ) { idx ->
            val result = list.value[idx]
            val modifier = Modifier
                .clickableNoRipper {
                    // Overwrites any earlier pick, so only the last tapped entry is held.
                    isShowConfirmDialog.value = result
                }
                .fillMaxWidth()
                .height(99.dp)
                .background(Color.White, RoundedCornerShape(8.dp))

            ItemWidget(modifier, result)
        }
    }
}

/**
 * Wraps the list in a new state on each call, passes selectedInfo in as the confirm-dialog state,
 * and applies the content to this grid scope.
 */
internal fun LazyGridScope.fancyNumberGridContent(
    list: List<FancyNumberInfoResult>,
    selectedInfo: MutableState<FancyNumberInfoResult?>
) = FancyNumberGridContent(selectedInfo, mutableStateOf(list))(this)
