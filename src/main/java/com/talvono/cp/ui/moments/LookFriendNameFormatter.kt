/*
 * Maps a friend to the text shown for it by passing its userId and username to getDisPlayName on
 * the held column scope.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.layout.ColumnScope

import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.result.MyFriendResult

class LookFriendNameFormatter(
    private val scope: ColumnScope
) : (MyFriendResult) -> CharSequence{
    override fun invoke(friend: MyFriendResult): CharSequence {
        return scope.getDisPlayName(friend.userId, friend.username)
    }
}
