package com.talvono.cp.ui.setting.privacy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talvono.cp.R
import com.talvono.cp.ui.GlobalEmptyDataPage2

/**
 * Holding the lambda in an object creates it once and shares that instance.
 */
internal object ComposableSingletonsBlacklistActivityKt {
    // Empty-state item shown when the blacklist has no entries
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        GlobalEmptyDataPage2(btnText = null, icon = R.mipmap.image_ssa_empty_group)
    }
}
