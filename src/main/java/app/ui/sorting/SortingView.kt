/*
 * Contract to register a LocalPlayback listener and set a selected index.
 */
package app.ui.sorting

import listener2.LocalPlayback

interface SortingView {
    fun setSelectionListener(listener: LocalPlayback)
    fun setSelectedIndex(index: Int)
}
