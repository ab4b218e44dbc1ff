/*
 * Base for dialogs that supply their own view. onCreateView applies the cancel flag, removes the
 * title, makes the window background transparent and then asks the subclass for the view.
 * onViewCreated passes that same view to init.
 */
package com.talvono.cp.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment

/**
 * A DialogFragment whose subclasses give the content view and set it up.
 */
abstract class BaseFragmentDialog : DialogFragment() {

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    abstract fun init(savedInstanceState: Bundle?, contentView: View?)

    open fun cancelable(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = cancelable()
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns. When the fragment is not shown as a dialog, dialog is null
        // and these steps are skipped.
        dialog?.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return createView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(savedInstanceState, view)
    }

    /**
     * Does nothing while dialog is null.
     */
    fun setAnimID(@StyleRes animId: Int) {
        dialog?.window?.setWindowAnimations(animId)
    }
}
