/*
 * A lifecycle observer whose onCreate and onDestroy callbacks each throw a NullPointerException
 * when the observed owner reaches them.
 */
package com.dratetia.study.common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class FragmentViewBindingDelegateObserver : DefaultLifecycleObserver {
  override fun onCreate(owner: LifecycleOwner) {
    throw NullPointerException()
  }

  override fun onDestroy(owner: LifecycleOwner) {
    throw NullPointerException()
  }
}
