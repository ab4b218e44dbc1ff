/*
 * Binds bill detail rows, choosing the layout and binding from each bean's item type. Types 1–3
 * share one layout, types 4 and 6 share another, and type 5 has its own. Clicks on tvLookDetail go
 * to the adapter's child-click listener, since that view is registered in init.
 */
package com.talvono.cp.ui.wallet.bill

import android.graphics.Color
import android.widget.ImageView

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvono.cp.R

class BillDetailsNew2Adapter : BaseMultiItemQuickAdapter<BillDetailsNew2Bean, BaseViewHolder>() {
    init {
        // Types 1, 2 and 3 inflate the same layout. Only convert makes them look different.
        addItemType(1, R.layout.item_bill_details_new)
        addItemType(2, R.layout.item_bill_details_new)
        addItemType(3, R.layout.item_bill_details_new)
        addItemType(4, R.layout.item_bill_details_new_4)
        addItemType(5, R.layout.item_bill_details_new_5)
        addItemType(6, R.layout.item_bill_details_new_4)
        addChildClickViewIds(R.id.tvLookDetail)
    }

    /**
     * Chooses the binding by holder.itemViewType. An unregistered type matches no branch, so
     * nothing is bound.
     */
    override fun convert(holder: BaseViewHolder, item: BillDetailsNew2Bean) {
        when (holder.itemViewType) {
            // Types 1 and 2 bind in exactly the same way. Both description lines hide together
            // when tip is empty, and tvDes2 shows value a second time.
            1 -> {
                holder.setText(R.id.tvName, item.key)
                holder.setText(R.id.tvValue, item.value)
                holder.setGone(R.id.tvDes1, item.tip.isEmpty())
                holder.setGone(R.id.tvDes2, item.tip.isEmpty())
                holder.setText(R.id.tvDes1, item.tip.toString())
                holder.setText(R.id.tvDes2, item.value)
            }

            2 -> {
                holder.setText(R.id.tvName, item.key)
                holder.setText(R.id.tvValue, item.value)
                holder.setGone(R.id.tvDes1, item.tip.isEmpty())
                holder.setGone(R.id.tvDes2, item.tip.isEmpty())
                holder.setText(R.id.tvDes1, item.tip.toString())
                holder.setText(R.id.tvDes2, item.value)
            }

            // Type 3 colors the value and only changes the visibility of the description lines. It
            // never sets their text.
            3 -> {
                holder.setText(R.id.tvName, item.key)
                holder.setTextColor(R.id.tvValue, Color.parseColor("#6486FF"))
                holder.setText(R.id.tvValue, item.value)
                holder.setGone(R.id.tvDes1, item.tip.isEmpty())
                holder.setGone(R.id.tvDes2, item.tip.isEmpty())
            }

            4 -> {
                holder.setText(R.id.tvName, item.key)
                holder.setText(R.id.tvValue, item.value)
                // The link is hidden when operate is empty. Otherwise it shows operate as its
                // label.
                holder.setGone(R.id.tvLookDetail, item.operate.isEmpty())
                holder.setText(R.id.tvLookDetail, item.operate)
            }

            5 -> {
                holder.setText(R.id.tvName, item.key)
                holder.setText(R.id.tvValue, item.value)
                // Coil's shared loader fetches item.img in the background and puts it into ivIcon
                // when it is ready.
                val view = holder.getView<ImageView>(R.id.ivIcon)
                SingletonImageLoader.get(view.context).enqueue(
                    ImageRequest.Builder(view.context).data(item.img).target(view).build()
                )
            }

            // Type 6 reuses the type 4 layout but sets a fixed link label. It leaves tvValue and
            // the link's visibility as the layout defines them.
            6 -> {
                holder.setText(R.id.tvName, item.key)
                holder.setText(R.id.tvLookDetail, "查看")
            }
        }
    }
}
