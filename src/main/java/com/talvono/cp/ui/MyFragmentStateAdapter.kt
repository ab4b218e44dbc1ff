package com.talvono.cp.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talvono.cp.ui.find.FindFragment
import com.talvono.cp.ui.home.CommunityFragment
import com.talvono.cp.ui.msg.MsgFragment
import com.talvono.cp.ui.profile.ProfileFragment

class MyFragmentStateAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    /**
     * Page position equals list index, so MsgFragment is page 0 and ProfileFragment page 3;
     * createFragment makes a new fragment of that kind each time it is asked for a position.
     */
    private val fragments: List<() -> Fragment> = listOf(
        MsgFragment::newInstance,
        CommunityFragment::newInstance,
        ::FindFragment,
        ProfileFragment::newInstance
    )

    /**
     * The pager only asks for positions below this count, so indexing the list stays in range.
     */
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]()
    }
}
