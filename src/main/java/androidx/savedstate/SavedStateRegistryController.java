/*
 * Pairs a SavedStateRegistryOwner with a SavedStateRegistry that the controller creates itself,
 * and forwards restore and save calls to that registry. Restore is allowed only while the owner's
 * lifecycle returns INITIALIZED from b(). In that case a new Recreator for the owner is passed to
 * the lifecycle's a(), and the registry's performRestore receives the lifecycle and bundle. In any
 * other state it throws IllegalStateException. Saving hands the bundle straight to the registry's
 * performSave.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public final class SavedStateRegistryController {
  private final SavedStateRegistryOwner owner;

  private final SavedStateRegistry registry;

  private SavedStateRegistryController(SavedStateRegistryOwner paramSavedStateRegistryOwner) {
    this.owner = paramSavedStateRegistryOwner;
    this.registry = new SavedStateRegistry();
  }

  public static SavedStateRegistryController create(SavedStateRegistryOwner paramSavedStateRegistryOwner) {
    return new SavedStateRegistryController(paramSavedStateRegistryOwner);
  }

  public SavedStateRegistry getRegistry() {
    return this.registry;
  }

  public void performRestore(Bundle paramBundle) {
    Lifecycle lifecycle = this.owner.getLifecycle();
    if (lifecycle.b() == Lifecycle.State.INITIALIZED) {
      lifecycle.a(new Recreator(this.owner));
      this.registry.performRestore(lifecycle, paramBundle);
      return;
    } 
    throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
  }

  public void performSave(Bundle paramBundle) {
    this.registry.performSave(paramBundle);
  }
}
