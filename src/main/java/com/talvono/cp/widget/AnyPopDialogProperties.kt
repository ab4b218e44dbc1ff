/*
 * Holds configuration for a pop-up dialog, with defaults for every property except direction.
 * equals and hashCode use the same seven properties and leave out statusBarColor and navBarColor,
 * so instances differing only in those colors compare equal and hash alike.
 */
package com.talvono.cp.widget

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.SecureFlagPolicy

class AnyPopDialogProperties(
    val dismissOnBackPress: Boolean = true, // 是否支持返回键
    val dismissOnClickOutside: Boolean = true, // 是否支持点击弹窗外关闭
    val isAppearanceLightNavigationBars: Boolean = true, // 是否将导航栏字体变为深色
    val direction: DirectionState,
    val backgroundDimEnabled: Boolean = true, // 背景是否变暗
    val statusBarColor: Color = Color.Transparent, // 状态栏颜色
    val navBarColor: Color = Color.Transparent, // 导航栏颜色
    val durationMillis: Int = 250, // 动画时长
    // Popup should follow what the flag is on the owner window
    val securePolicy: SecureFlagPolicy = SecureFlagPolicy.Inherit,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // A null argument fails this check too, since is is false for null.
        if (other !is AnyPopDialogProperties) {
            return false
        }

        if (dismissOnBackPress != other.dismissOnBackPress) return false
        if (isAppearanceLightNavigationBars != other.isAppearanceLightNavigationBars) return false
        if (dismissOnClickOutside != other.dismissOnClickOutside)
            return false
        if (direction != other.direction) return false
        if (backgroundDimEnabled != other.backgroundDimEnabled) return false
        if (durationMillis != other.durationMillis) return false
        return securePolicy == other.securePolicy
    }

    override fun hashCode(): Int {
        // Folds each property in the same order as equals, turning result r into 31 times r plus
        // the next hash, so equal instances get equal hashes.
        var result = dismissOnBackPress.hashCode()
        result = 31 * result + dismissOnClickOutside.hashCode()
        result = 31 * result + isAppearanceLightNavigationBars.hashCode()
        result = 31 * result + direction.hashCode()
        result = 31 * result + backgroundDimEnabled.hashCode()
        result = 31 * result + durationMillis.hashCode()
        result = 31 * result + securePolicy.hashCode()
        return result
    }
}
