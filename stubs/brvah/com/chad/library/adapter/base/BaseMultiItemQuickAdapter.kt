// Stand-in for BRVAH 3.x (com.chad.library.adapter.base), which no registry serves: the multi-type
// adapter on a plain RecyclerView.Adapter; only the members the app calls.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** One layout per item type (addItemType); holders are plain BaseViewHolder. */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>(
    val data: MutableList<T> = mutableListOf()
) : RecyclerView.Adapter<VH>() {

    private val layouts = SparseIntArray()
    private val childClickViewIds = LinkedHashSet<Int>()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    /** Marks child views as clickable, as the library does before it reports their clicks. */
    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    protected abstract fun convert(holder: VH, item: T)

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = data[position].itemType

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(layouts.get(viewType), parent, false)
        childClickViewIds.forEach { id -> view.findViewById<android.view.View>(id)?.isClickable = true }
        return BaseViewHolder(view) as VH
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, data[position])
    }
}
