// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/** A dialog with a cancel / title / ok row above a body; ok hands the picked values on, then closes. */
abstract class ModalDialog(protected val activity: Activity) : Dialog(activity), DialogInterface.OnDismissListener {

    private val padding = dp(12)
    private var width = WRAP_CONTENT
    private var gravity = Gravity.CENTER
    private var bodyWidth = MATCH_PARENT
    val cancelView = TextView(activity).apply {
        setText(android.R.string.cancel)
        setPadding(padding, padding, padding, padding)
        setOnClickListener { dismiss() }
    }
    val titleView = TextView(activity).apply { gravity = Gravity.CENTER }
    val okView = TextView(activity).apply {
        setText(android.R.string.ok)
        setPadding(padding, padding, padding, padding)
        setOnClickListener {
            onOk()
            dismiss()
        }
    }
    val contentView = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(cancelView)
            addView(titleView, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(okView)
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }

    init {
        setOnDismissListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        onInit(savedInstanceState)
        contentView.addView(createBodyView(), LinearLayout.LayoutParams(bodyWidth, WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        setContentView(contentView)
        initData()
        window?.setLayout(width, WRAP_CONTENT)
        window?.setGravity(gravity)
    }

    protected open fun onInit(savedInstanceState: Bundle?) {}

    protected open fun initData() {}

    protected abstract fun createBodyView(): View

    /** Hands the picked values to the listener. */
    protected abstract fun onOk()

    override fun onDismiss(dialog: DialogInterface?) {}

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    /** Width of the body in dp. */
    fun setBodyWidth(widthDp: Int) {
        bodyWidth = dp(widthDp)
    }

    fun setBackgroundColor(color: Int) {
        contentView.setBackgroundColor(color)
    }

    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics).toInt()
}
