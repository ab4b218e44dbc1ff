// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.wheelpicker

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.github.gzuliyujiang.dialog.ModalDialog
import com.github.gzuliyujiang.wheelpicker.annotation.DateMode
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import java.util.Calendar

fun interface OnDatePickedListener {
    /** month counts from 1. */
    fun onDatePicked(year: Int, month: Int, day: Int)
}

open class DatePicker(activity: Activity) : ModalDialog(activity) {

    val wheelLayout = DateWheelLayout(activity)
    private var onDatePickedListener: OnDatePickedListener? = null

    override fun createBodyView(): View = wheelLayout

    override fun onOk() {
        onDatePickedListener?.onDatePicked(wheelLayout.yearWheel.value, wheelLayout.monthWheel.value, wheelLayout.dayWheel.value)
    }

    fun setOnDatePickedListener(listener: OnDatePickedListener) {
        onDatePickedListener = listener
    }
}

/** Year, month and day wheels kept inside [start, end]. */
class DateWheelLayout(context: Context) : LinearLayout(context) {

    internal val yearWheel = addWheel()
    internal val monthWheel = addWheel()
    internal val dayWheel = addWheel()
    private var startValue = DateEntity.today()
    private var endValue = DateEntity.target(startValue.year + 30, 12, 31)

    init {
        setDefaultValue(startValue)
    }

    private fun addWheel() = NumberPicker(context).also {
        it.wrapSelectorWheel = false
        it.setOnValueChangedListener { _, _, _ -> updateBounds() }
        addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Only YEAR_MONTH hides a wheel here, and the year wheel is never hidden, unlike the library,
     * whose MONTH_DAY mode hides the year wheel.
     */
    fun setDateMode(dateMode: Int) {
        dayWheel.visibility = if (dateMode == DateMode.YEAR_MONTH) View.GONE else View.VISIBLE
    }

    fun setRange(startValue: DateEntity, endValue: DateEntity, defaultValue: DateEntity? = null) {
        this.startValue = startValue
        this.endValue = endValue
        setDefaultValue(defaultValue ?: startValue)
    }

    fun setDefaultValue(value: DateEntity) {
        bound(yearWheel, startValue.year, endValue.year)
        yearWheel.value = value.year
        updateBounds()
        monthWheel.value = value.month
        updateBounds()
        dayWheel.value = value.day
    }

    /** Narrows the month and day wheels to what the chosen year and month allow. */
    private fun updateBounds() {
        val year = yearWheel.value
        bound(monthWheel, if (year == startValue.year) startValue.month else 1, if (year == endValue.year) endValue.month else 12)
        val month = monthWheel.value
        val lastDay = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        val startMonth = year == startValue.year && month == startValue.month
        val endMonth = year == endValue.year && month == endValue.month
        bound(dayWheel, if (startMonth) startValue.day else 1, if (endMonth) minOf(endValue.day, lastDay) else lastDay)
    }

    private fun bound(wheel: NumberPicker, min: Int, max: Int) {
        wheel.minValue = 0
        wheel.maxValue = maxOf(min, max)
        wheel.minValue = min
    }
}
