/*
 * Maps a user to builder.getDisPlayName's display name, using empty strings for a null id or
 * username and passing false as the flag.
 */
package com.talvono.cp.ui.moments

import androidx.compose.ui.text.AnnotatedString
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.result.UserInfo

private class DisplayNameMapper(val builder: AnnotatedString.Builder) : Function1<UserInfo, CharSequence> {
    override fun invoke(userInfo: UserInfo): CharSequence =
        builder.getDisPlayName(userInfo.id ?: "",userInfo.username ?: "", false)
}
