/*
 * Gives, per call, the host activity's default ViewModelProvider.Factory, so ViewModels are built
 * at activity scope; throws when detached.
 */
package com.dratetia.study.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
