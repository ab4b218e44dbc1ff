/*
 * Maps a user to the display label that getDisPlayName produces on the given annotated-string
 * builder.
 */
package com.talvono.cp.ui.moments

import androidx.compose.ui.text.AnnotatedString
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.result.UserInfo

/**
 * 用户显示名称处理器
 */
class UserDisplayNameMapper(
    private val builder: AnnotatedString.Builder,
): (UserInfo) -> CharSequence {
    override fun invoke(it: UserInfo): CharSequence {
        // A null id or username is passed on as an empty string instead of failing.
        return builder.getDisPlayName(
            it.id ?: "",
            it.username ?: "",
            false
        )
    }
}
