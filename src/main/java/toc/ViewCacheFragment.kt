/*
 * Base Fragment that RecentFragment extends; it adds no behaviour of its own.
 */
package toc

import androidx.fragment.app.Fragment

open class ViewCacheFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
