/*
 * Binds a layout whose root LinearLayout is also its action-button container, so no child lookup
 * is needed and bind only checks the root for null and casts it.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;

public final class EmbeddedActionButtonBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout actionButtonLayout;

  private EmbeddedActionButtonBinding(LinearLayout rootView, LinearLayout actionButtonLayout) {
    this.rootView = rootView;
    this.actionButtonLayout = actionButtonLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static EmbeddedActionButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.embedded_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView is checked for null here because no child lookup comes first that would fail on it.
   */
  public static EmbeddedActionButtonBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so actionButtonLayout and getRoot() return the same
    // LinearLayout object.
    LinearLayout actionButtonLayout = (LinearLayout) rootView;
    return new EmbeddedActionButtonBinding((LinearLayout) rootView, actionButtonLayout);
  }
}
