/*
 * Collects composable cells and their weights for a vertical grid in two parallel lists, so index
 * i of items matches index i of weights. Each builder appends to both lists together, and calls
 * without a weight use 1.
 */
package com.talvono.cp.widget

import androidx.compose.runtime.Composable

class VerticalGridScope {

    private val itemList = mutableListOf<@Composable () -> Unit>()
    private val weightList = mutableListOf<Float>()

    val items
        get() = itemList

    val weights
        get() = weightList

    fun item(content: @Composable () -> Unit) {
        itemList.add(content)
        weightList.add(1F)
    }

    fun item(widget: Float, content: @Composable () -> Unit) {
        itemList.add(content)
        weightList.add(widget)
    }

    fun items(count: Int, itemContent: @Composable (index: Int) -> Unit) {
        repeat(count) {
            // Each wrapped lambda keeps its own repeat index.
            itemList.add { itemContent(it) }
            weightList.add(1F)
        }
    }

    fun items(count: Int, itemWeight: (index: Int) -> Float, itemContent: @Composable (index: Int) -> Unit) {
        repeat(count) {
            itemList.add { itemContent(it) }
            weightList.add(itemWeight(it))
        }
    }
}
