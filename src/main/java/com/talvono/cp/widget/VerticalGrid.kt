package com.talvono.cp.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

@Composable
fun VerticalGrid(
    modifier: Modifier = Modifier,
    columns: Int,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: VerticalGridScope.() -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = Alignment.Start
    ) {
        val verticalGridScope = VerticalGridScope()
        verticalGridScope.content()
        // Rows are filled by weight; the rows hold the items in order, so start is where each
        // row's weights begin.
        var start = 0
        groupByWeight(verticalGridScope.items, verticalGridScope.weights, columns)
            .forEach { rows ->
                val rowWeights = verticalGridScope.weights.subList(start, start + rows.size)
                start += rows.size
                Row(
                    horizontalArrangement = horizontalArrangement,
                    verticalAlignment = Alignment.Top
                ) {
                    rows.forEachIndexed { index, row ->
                        Box(
                            modifier = Modifier.weight(weight = rowWeights[index]),
                            contentAlignment = Alignment.Center
                        ) {
                            row()
                        }
                    }
                    // A row may be short. It is padded with an invisible box of the missing weight
                    // so its cells keep the same width as in full rows, e.g. 7 items of weight 1
                    // in 3 columns gives rows of 3, 3 and 1, and the last row gets a filler of 2.
                    if (rowWeights.sum() < columns) {
                        Box(modifier = Modifier
                            .weight(weight = columns - rowWeights.sum())
                            .alpha(0f)
                        )
                    }
                }
            }
    }
}

/**
 * 根据权重进行分组
 * @param items List<@Composable () -> Unit> 以权重计数的 item 内容
 * @param weights List<Float> item 内容对应的权重
 * @param columns Int 均分份数
 * @return ArrayList<ArrayList<@Composable () -> Unit>>
 */
private fun groupByWeight(items: List<@Composable () -> Unit>, weights: List<Float>, columns: Int): ArrayList<ArrayList<@Composable () -> Unit>> {
    val result = ArrayList<ArrayList<@Composable () -> Unit>>()
    var list = ArrayList<@Composable () -> Unit>()
    var index = 0
    var weightSum = 0f
    //根据权重分组
    while (index < items.size) {
        val item = items[index]
        // weights must have at least as many entries as items, or this throws
        // IndexOutOfBoundsException.
        val weight = weights[index]
        weightSum += weight
        // A row is full once the running sum would exceed columns. With columns 4 and weights 2,
        // 1, 2 the sums are 2, 3, 5, so the rows are [a, b] and [c].
        if (weightSum > columns) {
            //新的一行
            result.add(list)
            list = ArrayList()
            list.add(item)
            // The item that overflowed opens the new row, so its weight starts the new sum.
            weightSum = weight
        } else {
            list.add(item)
        }
        index++
    }
    // The last row is only added if it holds items.
    if (list.isNotEmpty()) {
        result.add(list)
    }
    return result
}
