/*
 * Creates a new empty snapshot map for each call, so Compose readers recompose whenever a user's
 * flag-and-view entry changes.
 */
package com.talvono.cp.im.voice

import android.view.SurfaceView
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * 创建用于记录当前通话界面视图的集合
 * [每个用户的UserId，Pair<Boolean,SurfaceView>]
 */
object FrameLayoutMapInitializer : () -> SnapshotStateMap<String, Pair<Boolean, SurfaceView>> {
    override fun invoke(): SnapshotStateMap<String, Pair<Boolean, SurfaceView>> {
        return SnapshotStateMap()
    }
}
