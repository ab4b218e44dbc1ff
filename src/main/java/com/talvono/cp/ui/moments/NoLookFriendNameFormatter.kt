/*
 * Turns a friend into its display text by calling getDisPlayName on the held column scope with the
 * friend's userId and username.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.layout.ColumnScope

import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.result.MyFriendResult

class NoLookFriendNameFormatter(
    private val scope: ColumnScope
) : (MyFriendResult) -> CharSequence{
    override fun invoke(friend: MyFriendResult): CharSequence {
        return scope.getDisPlayName(friend.userId, friend.username)
    }
}
