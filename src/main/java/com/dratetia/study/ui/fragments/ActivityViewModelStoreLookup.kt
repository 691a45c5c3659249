/*
 * Returns the host activity's ViewModelStore on each call; requireActivity throws while the
 * fragment is unattached.
 */
package com.dratetia.study.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreLookup(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
