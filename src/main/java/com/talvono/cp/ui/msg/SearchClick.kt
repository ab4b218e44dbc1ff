/*
 * Opens SearchMessageActivity using the fragment's context; requireContext throws when the
 * fragment is detached.
 */
package com.talvono.cp.ui.msg

import com.talvono.cp.im.ui.SearchMessageActivity

/**
 * 搜索框点击回调
 */
class SearchClick(private val fragment: MsgFragment) : () -> Unit {
    override fun invoke() {
        SearchMessageActivity.launch(fragment.requireContext())
    }

}
