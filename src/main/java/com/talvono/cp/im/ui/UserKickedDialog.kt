/*
 * Shows a blocking notice that the account was signed in on another device, and logs out from
 * either callback of the centered widget. The dialog acts as its own lifecycle and saved-state
 * owner so a ComposeView can run inside its window. Its lifecycle goes to RESUMED when shown and
 * to DESTROYED when dismissed. onCreate fixes the order: restore state, register the show and
 * dismiss listeners, build the ComposeView, then set it as content.
 */
package com.talvono.cp.im.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.talvono.cp.ui.setting.LogoutUtil
import com.talvono.cp.widget.CommonCenterWidget

class UserKickedDialog(context: Context) : Dialog(context), LifecycleOwner,
    SavedStateRegistryOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle = lifecycleRegistry

    private val savedStateRegistryController = SavedStateRegistryController.create(this)
    override val savedStateRegistry: SavedStateRegistry = savedStateRegistryController.savedStateRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back presses and taps outside cannot close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // This must run before the show listener moves the lifecycle to RESUMED, because the
        // registry accepts a restore only while the lifecycle is not yet started.
        savedStateRegistryController.performRestore(savedInstanceState)

        setOnShowListener {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }

        setOnDismissListener {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }

        val contentView = ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // ComposeView looks up these owners in its view tree. A dialog window sits outside the
            // activity's tree, so without them composition would fail when attached.
            setViewTreeLifecycleOwner(this@UserKickedDialog)
            setViewTreeSavedStateRegistryOwner(this@UserKickedDialog)
        }

        contentView.setContent {
            CommonCenterWidget(
                "您的账号在其他设备登录，当前登录已终止。若非本人操作，请立刻修改密码。",
                false,
                "知道了",
                null,
                { LogoutUtil.logout(context) },
                { LogoutUtil.logout(context) }
            )
        }

        setContentView(contentView)
    }

}
