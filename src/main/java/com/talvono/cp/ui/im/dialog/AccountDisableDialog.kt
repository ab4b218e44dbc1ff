/*
 * Blocking dialog for a disabled account. newInstance stores the reason and the start and end of
 * the period as fragment arguments; init reads them back and draws one Compose message with a
 * single confirm button. Confirming dismisses the dialog first and then calls the listener set
 * through setListener.
 */
package com.talvono.cp.ui.im.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.talvono.cp.base.BaseFragmentDialog

/**
 * Shown when the server answers that the account is disabled: the reason and the period, one
 * button that hands over to the listener.
 */
class AccountDisableDialog : BaseFragmentDialog() {

    companion object {
        /**
         * The three strings go into the arguments Bundle, which the fragment keeps across
         * recreation.
         */
        fun newInstance(reason: String, startTime: String, endTime: String): AccountDisableDialog {
            return AccountDisableDialog().apply {
                arguments = Bundle().apply {
                    putString("reason", reason)
                    putString("startTime", startTime)
                    putString("endTime", endTime)
                }
            }
        }
    }

    /**
     * Held only in this field, not in the arguments, so it has to be set on the instance after
     * newInstance.
     */
    private var listener: (() -> Unit)? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun cancelable(): Boolean = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(inflater.context)
    }

    /**
     * Each missing argument becomes an empty string: with none set, the text is "账号已被禁用", an empty
     * line, then " - ".
     */
    override fun init(savedInstanceState: Bundle?, contentView: View?) {
        val args = requireArguments()
        (contentView as ComposeView).setContent {
            ImDialogSingleButton(
                onConfirm = {
                    dismiss()
                    listener?.invoke()
                },
                content = "账号已被禁用\n${args.getString("reason").orEmpty()}\n${args.getString("startTime").orEmpty()} - ${args.getString("endTime").orEmpty()}",
                singleButtonText = "确定"
            )
        }
    }
}
