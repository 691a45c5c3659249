/*
 * Orders (index, count) pairs by ascending count; the index is ignored.
 */
package com.dratetia.study.ui.widget

class SegmentOrderComparator : Comparator<Pair<Int, Int>> {
    override fun compare(o1: Pair<Int, Int>, o2: Pair<Int, Int>): Int {
        return o1.second.compareTo(o2.second)
    }
}
