/*
 * A lifecycle observer that calls FragmentBindingDelegate.bindFragment with null for both
 * arguments when the observed owner is destroyed.
 */
package com.dratetia.study.common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ui2.FragmentBindingDelegate

class ViewLifecycleOwnerLiveDataObserver : DefaultLifecycleObserver {
  override fun onDestroy(owner: LifecycleOwner) {
    FragmentBindingDelegate.bindFragment(null, null)
  }
}
