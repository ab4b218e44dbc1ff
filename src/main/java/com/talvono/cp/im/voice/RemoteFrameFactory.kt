package com.talvono.cp.im.voice

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.State
import kotlin.Pair

internal class RemoteFrameFactory(private val remoteFrameLayout: State<Pair<Boolean, FrameLayout?>?>) : (Context) -> FrameLayout {

    /**
     * The state must hold a pair when the view is built, since null throws here; only the
     * FrameLayout is used.
     */
    override fun invoke(ctx: Context) = remoteFrameLayout.value!!.second!!.apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Clear the current parent so the layout can be attached to the new host view
        (remoteFrameLayout.value?.second?.parent as? ViewGroup)?.removeAllViews()
    }
}
