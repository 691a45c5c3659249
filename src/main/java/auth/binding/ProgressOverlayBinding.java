/*
 * Binds an existing ConstraintLayout root that must contain a ProgressBar with ID authProgressBar.
 * ResetPasswordBinding.bind uses it for the view it finds at resetPasswordProgress. There is no
 * inflate method, so the view must already exist.
 */
package auth.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class ProgressOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar authProgressBar;

  @NonNull
  public final ConstraintLayout progressOverlayContent;

  private ProgressOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar authProgressBar, @NonNull ConstraintLayout progressOverlayContent) {
    this.rootView = rootView;
    this.authProgressBar = authProgressBar;
    this.progressOverlayContent = progressOverlayContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.authProgressBar;
      ProgressBar authProgressBar = rootView.findViewById(id);
      if (authProgressBar == null) {
        break missingId;
      }

      // progressOverlayContent is the root itself. If the given view is not a ConstraintLayout,
      // this cast throws ClassCastException after the progress bar lookup has already passed.
      ConstraintLayout progressOverlayContent = (ConstraintLayout) rootView;

      return new ProgressOverlayBinding((ConstraintLayout) rootView, authProgressBar,
          progressOverlayContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
