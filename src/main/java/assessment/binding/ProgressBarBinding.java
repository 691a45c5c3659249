/*
 * Wraps a layout whose root is itself a ProgressBar and has no bound children, so bind only
 * rejects null and casts.
 */
package assessment.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ProgressBarBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private ProgressBarBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  /**
   * A non-null view that is not a ProgressBar fails the cast with ClassCastException.
   */
  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProgressBarBinding((ProgressBar) rootView);
  }
}
