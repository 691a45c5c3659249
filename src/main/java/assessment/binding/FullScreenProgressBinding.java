/*
 * Wraps a RelativeLayout root that has no child views bound, giving FragmentCiteAssessmentBinding
 * a typed handle on its full-screen progress include.
 */
package assessment.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FullScreenProgressBinding implements ViewBinding {
  private final RelativeLayout rootView;

  private FullScreenProgressBinding(RelativeLayout rootView) {
    this.rootView = rootView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FullScreenProgressBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of any other type fails this cast.
    return new FullScreenProgressBinding((RelativeLayout) rootView);
  }
}
