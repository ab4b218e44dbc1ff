/*
 * Renders one text label per fancy number category in a lazy list. Tapping a label asks the
 * activity's view model to select that index. The label whose index equals the passed selected
 * index is highlighted. The extension function wraps the list and index in new state objects on
 * each call, so a changed selection shows only when the caller runs it again with the new index.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.FancyNumberResult

private class FancyNumberRowContent(
    private val fancyNumberList: State<List<FancyNumberResult>>,
    private val activity: FancyNumberActivity,
    private val selectedIndex: State<Int>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The size is read once, so every idx given to the item lambda indexes this same list
        // value.
        val size = fancyNumberList.value.size
        lazyListScope.items(
            count = size
        ) { idx ->
            val result = fancyNumberList.value[idx]
            val modifier = Modifier
                .clickableNoRipper {
                    // Only reports the tap. The highlight moves when the new index is passed back
                    // in.
                    activity.viewModel.setSelectedIndex(idx)
                }
                .height(26.dp)
            val isSelect = idx == selectedIndex.value
            Box(modifier, contentAlignment = Alignment.TopStart) {
                Text(
                    fontSize = 16.sp,
                    color = if (isSelect) {
                        // The selected label is drawn in the accent colour and bold. All others
                        // use dark grey at medium weight.
                        Color(0xFFF31A66)
                    } else {
                        Color(0xFF242424)
                    },
                    fontWeight = if (isSelect) {
                        FontWeight.Bold
                    } else {
                        FontWeight.Medium
                    },
                    text = result.name,
                )
            }
        }
    }
}

internal fun LazyListScope.fancyNumberRowContent(
    fancyNumberList: List<FancyNumberResult>,
    activity: FancyNumberActivity,
    selectedIndex: Int
) = FancyNumberRowContent(mutableStateOf(fancyNumberList), activity, mutableStateOf(selectedIndex))(this)
