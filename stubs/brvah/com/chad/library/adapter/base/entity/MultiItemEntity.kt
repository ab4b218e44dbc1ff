// Stand-in for BRVAH 3.x (com.chad.library.adapter.base), which no registry serves: the multi-type
// adapter on a plain RecyclerView.Adapter; only the members the app calls.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    /** Picks the layout registered with addItemType. */
    val itemType: Int
}
