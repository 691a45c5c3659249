/*
 * Binds the page_row_dialogue layout, whose only exposed view is its LinearLayout root. inflate
 * creates it, optionally adds it to the parent, and calls bind. bind has no child lookups: it
 * rejects a null root and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.dratetia.altair.sdk.R;

public final class PageRowDialogueBinding implements ViewBinding {

  private final LinearLayout root;

  /** The root view itself. */
  public final LinearLayout rootContainer;

  /**
   * Both arguments receive the same view from bind.
   */
  private PageRowDialogueBinding(LinearLayout root, LinearLayout rootContainer) {
    this.root = root;
    this.rootContainer = rootContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * With nothing to look up, the only failures are a null root, which throws the
   * NullPointerException below, and a root that is not a LinearLayout, which throws a
   * ClassCastException.
   */
  public static PageRowDialogueBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout rootContainer = (LinearLayout) rootView;

    return new PageRowDialogueBinding(
        (LinearLayout) rootView,
        rootContainer);
  }

  public static PageRowDialogueBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // false keeps the parent's layout params without attaching; addView does the attaching when
    // requested.
    View root = inflater.inflate(R.layout.page_row_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
