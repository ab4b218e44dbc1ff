// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.wheelpicker

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.github.gzuliyujiang.dialog.ModalDialog
import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider

fun interface OnLinkagePickedListener {
    /** The picked item of each level, null for an empty or hidden level. */
    fun onLinkagePicked(first: Any?, second: Any?, third: Any?)
}

open class LinkagePicker(activity: Activity) : ModalDialog(activity) {

    val wheelLayout = LinkageWheelLayout(activity)
    private var onLinkagePickedListener: OnLinkagePickedListener? = null

    override fun createBodyView(): View = wheelLayout

    override fun onOk() {
        wheelLayout.run { onLinkagePickedListener?.onLinkagePicked(picked(0), picked(1), picked(2)) }
    }

    fun setOnLinkagePickedListener(listener: OnLinkagePickedListener) {
        onLinkagePickedListener = listener
    }
}

/** Up to three wheels; changing one level reloads the levels after it from the provider. */
class LinkageWheelLayout(context: Context) : LinearLayout(context) {

    private val wheels = List(3) {
        NumberPicker(context).also { wheel ->
            wheel.wrapSelectorWheel = false
            wheel.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
    private val data = arrayOf<List<*>>(emptyList<Any>(), emptyList<Any>(), emptyList<Any>())
    private lateinit var provider: LinkageProvider
    private var indicatorEnabled = true
    private var indicatorSize = 1

    init {
        wheels[0].setOnValueChangedListener { _, _, _ -> load(1, 0) }
        wheels[1].setOnValueChangedListener { _, _, _ -> load(2, 0) }
    }

    fun setData(provider: LinkageProvider) {
        this.provider = provider
        wheels[0].visibility = if (provider.firstLevelVisible()) View.VISIBLE else View.GONE
        wheels[2].visibility = if (provider.thirdLevelVisible()) View.VISIBLE else View.GONE
        load(0, provider.findFirstIndex(null))
    }

    /** Fills wheel [level] from the provider, selects [index], then reloads the levels after it. */
    private fun load(level: Int, index: Int) {
        val first = wheels[0].value
        val items = when (level) {
            0 -> provider.provideFirstData()
            1 -> provider.linkageSecondData(first)
            else -> if (provider.thirdLevelVisible()) provider.linkageThirdData(first, wheels[1].value) else emptyList<Any>()
        }
        data[level] = items
        val labels = Array(maxOf(1, items.size)) { i -> if (i < items.size) items[i].toString() else "" }
        wheels[level].run {
            displayedValues = null
            minValue = 0
            maxValue = labels.size - 1
            displayedValues = labels
            value = index.coerceIn(0, labels.size - 1)
        }
        when (level) {
            0 -> load(1, provider.findSecondIndex(wheels[0].value, null))
            1 -> load(2, provider.findThirdIndex(first, wheels[1].value, null))
        }
    }

    internal fun picked(level: Int): Any? =
        data[level].getOrNull(wheels[level].value).takeIf { wheels[level].visibility == View.VISIBLE }

    fun setCyclicEnabled(enabled: Boolean) {
        wheels.forEach { it.wrapSelectorWheel = enabled }
    }

    fun setIndicatorEnabled(enabled: Boolean) {
        indicatorEnabled = enabled
        wheels.forEach { it.selectionDividerHeight = if (indicatorEnabled) indicatorSize else 0 }
    }

    /** Thickness of the lines around the selected row, in px. */
    fun setIndicatorSize(size: Int) {
        indicatorSize = size
        setIndicatorEnabled(indicatorEnabled)
    }

    /** NumberPicker draws every row in one colour, so the text colour and the selected colour set the same thing. */
    fun setTextColor(color: Int) {
        wheels.forEach { it.textColor = color }
    }

    fun setSelectedTextColor(color: Int) = setTextColor(color)

    // NumberPicker has a fixed three-row flat wheel and no colour for its divider: these looks of the
    // library's own wheel have nothing to apply to.
    fun setIndicatorColor(color: Int) {}

    fun setVisibleItemCount(count: Int) {}

    fun setAtmosphericEnabled(enabled: Boolean) {}

    fun setCurtainEnabled(enabled: Boolean) {}

    fun setCurvedEnabled(enabled: Boolean) {}
}
