/*
 * Contract for lifecycle owners that also expose a SavedStateRegistry, as
 * SavedStateRegistryController expects.
 */
package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

public interface SavedStateRegistryOwner extends LifecycleOwner {
  SavedStateRegistry getSavedStateRegistry();
}
