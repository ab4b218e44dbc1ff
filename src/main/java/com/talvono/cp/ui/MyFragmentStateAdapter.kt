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
     * createFragment makes a new fragment of the same kind for each position it is asked for.
     */
    private val fragments: List<Fragment> = listOf(
        MsgFragment.newInstance(),
        CommunityFragment.newInstance(),
        FindFragment(),
        ProfileFragment.newInstance()
    )

    /**
     * The pager only asks for positions below this count, one page for each entry of the list.
     */
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MsgFragment.newInstance()
            1 -> CommunityFragment.newInstance()
            2 -> FindFragment()
            else -> ProfileFragment.newInstance()
        }
    }
}
