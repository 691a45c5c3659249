/*
 * Pairs a pager page's fragment with its title.
 */
package toc

import androidx.fragment.app.Fragment

data class PagerItem(val fragment: Fragment, val title: String)
