/*
 * Gives a light title bar style: the bar is transparent, the side titles have no pressed or
 * focused highlight, all text is opaque dark grey (#333333), there is a light grey divider line,
 * the app's back icon is used, and titles are 17sp. The base style calls each override as a getter
 * with a Context. The colour and background getters build a new object on every call. The three
 * view factories and getTitleSize dereference context with !!, so they need a non-null Context,
 * while the colour and background getters ignore it. The class is open, so a subclass can override
 * single pieces.
 */
package com.talvono.cp.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.talvono.cp.R
import com.hjq.bar.SelectorDrawable
import com.hjq.bar.TitleBarSupport
import com.hjq.bar.style.CommonBarStyle

open class TitleBarLightStyle: CommonBarStyle() {

    /**
     * 获取标题栏的背景
     *
     * @param context               上下文对象
     */
    override fun getTitleBarBackground(context: Context?): Drawable {
        // Alpha 00 makes this fully transparent, the same as Color.TRANSPARENT.
        return ColorDrawable(Color.parseColor("#00000000"))
    }

    /**
     * 获取左边标题背景
     *
     * @param context               上下文对象
     */
    override fun getLeftTitleBackground(context: Context?): Drawable {
        // Every state maps to transparent, so tapping or focusing the left title shows no visual
        // feedback.
        return SelectorDrawable.Builder()
            .setDefault(ColorDrawable(Color.TRANSPARENT))
            .setFocused(ColorDrawable(Color.TRANSPARENT))
            .setPressed(ColorDrawable(Color.TRANSPARENT))
            .build()
    }

    /**
     * 获取右边标题背景
     *
     * @param context               上下文对象
     */
    override fun getRightTitleBackground(context: Context?): Drawable {
        // Matches the left title background, so neither side shows feedback.
        return SelectorDrawable.Builder()
            .setDefault(ColorDrawable(Color.TRANSPARENT))
            .setFocused(ColorDrawable(Color.TRANSPARENT))
            .setPressed(ColorDrawable(Color.TRANSPARENT))
            .build()
    }

    /**
     * 获取返回按钮的图标
     *
     * @param context               上下文对象
     */
    override fun getBackButtonDrawable(context: Context?): Drawable {
        // The back icon comes from the app's mipmap resources, and context is passed on unchecked.
        return TitleBarSupport.getDrawable(context, R.mipmap.icon_back)
    }

    /**
     * 获取标题栏文本颜色
     *
     * @param context               上下文对象
     */
    override fun getTitleColor(context: Context?): ColorStateList {
        // ColorStateList.valueOf gives one colour for every state, so the title never changes
        // colour when pressed or disabled.
        return ColorStateList.valueOf(Color.parseColor("#ff333333"))
    }

    /**
     * 获取左边文本颜色
     *
     * @param context               上下文对象
     */
    override fun getLeftTitleColor(context: Context?): ColorStateList {
        // Uses the same grey as the title. Keep all three text colours in step when changing one.
        return ColorStateList.valueOf(Color.parseColor("#ff333333"))
    }

    /**
     * 获取右边文本颜色
     *
     * @param context               上下文对象
     */
    override fun getRightTitleColor(context: Context?): ColorStateList {
        return ColorStateList.valueOf(Color.parseColor("#ff333333"))
    }

    /**
     * 获取分割线的颜色
     *
     * @param context               上下文对象
     */
    override fun getLineDrawable(context: Context?): Drawable? {
        // The divider is opaque, and the nullable return type would allow the line to be omitted.
        return ColorDrawable(Color.parseColor("#FFECECEC"))
    }

    /**
     * 创建标题栏的文本控件的实例
     *
     * @param context               上下文对象
     */
    override fun newTitleView(context: Context?): TextView {
        // Throws NullPointerException if the caller passes a null Context.
        return AppCompatTextView(context!!)
    }

    /**
     * 创建标题栏左边文本控件的实例
     *
     * @param context               上下文对象
     */
    override fun newLeftView(context: Context?): TextView {
        return AppCompatTextView(context!!)
    }

    /**
     * 创建标题栏右边文本控件的实例
     *
     * @param context               上下文对象
     */
    override fun newRightView(context: Context?): TextView {
        return AppCompatTextView(context!!)
    }

    /**
     * 获取标题栏文本大小
     *
     * @param context               上下文对象
     */
    override fun getTitleSize(context: Context?): Float {
        //以 sp 为单位
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            17f,
            context!!.resources.displayMetrics
        )
    }
}
