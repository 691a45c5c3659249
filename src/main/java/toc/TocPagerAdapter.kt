/*
 * Serves a fixed list of fragments to a ViewPager2, one page per PagerItem in list order.
 */
package toc

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class TocPagerAdapter(manager: FragmentActivity, fragmentList: List<PagerItem>) :
    FragmentStateAdapter(manager) {

    private var fragments: List<PagerItem> = ArrayList()

    init {
        fragments = fragmentList
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance rather than a new one, so position must be below the list
        // size.
        return fragments[position].fragment
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
