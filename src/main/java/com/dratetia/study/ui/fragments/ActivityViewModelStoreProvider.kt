/*
 * Gives, per call, the host activity's ViewModelStore for activity-scoped ViewModels; throws when
 * the fragment is detached.
 */
package com.dratetia.study.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
