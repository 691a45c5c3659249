/*
 * Binds the layout_cite_reader_view layout, whose FrameLayout root contains a sliding-panel
 * container, a ShowHideCardView and a shutter view. inflate builds the layout, optionally attaches
 * it, and delegates to bind. bind resolves the three children by id in order and throws a
 * NullPointerException naming the first missing id's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.interactive.view.showhide.ShowHideCardView;

public final class LayoutCiteReaderViewBinding implements ViewBinding {

  /**
   * Exposed only through getRoot; this binding keeps no separate alias of the root.
   */
  private final FrameLayout root;

  public final LinearLayout linSlidingPanelContainer;

  public final ShowHideCardView showHideCardView;

  public final View shutterView;

  private LayoutCiteReaderViewBinding(
      FrameLayout root,
      LinearLayout linSlidingPanelContainer,
      ShowHideCardView showHideCardView,
      View shutterView) {
    this.root = root;
    this.linSlidingPanelContainer = linSlidingPanelContainer;
    this.showHideCardView = showHideCardView;
    this.shutterView = shutterView;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Lookup order is the sliding panel, then the show-hide card, then the shutter. With the sliding
   * panel absent, the later two are never searched and the error names linSlidingPanelContainer.
   */
  public static LayoutCiteReaderViewBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.linSlidingPanelContainer;
      LinearLayout linSlidingPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (linSlidingPanelContainer == null) {
        break missingId;
      }

      id = R.id.showHideCardView;
      ShowHideCardView showHideCardView = ViewBindings.findChildViewById(rootView, id);
      if (showHideCardView == null) {
        break missingId;
      }

      id = R.id.shutterView;
      View shutterView = ViewBindings.findChildViewById(rootView, id);
      if (shutterView == null) {
        break missingId;
      }

      // The FrameLayout cast runs after all three lookups, so a wrongly typed root throws a
      // ClassCastException, not the NullPointerException.
      return new LayoutCiteReaderViewBinding(
          (FrameLayout) rootView, linSlidingPanelContainer, showHideCardView, shutterView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Attaching through addView instead of the inflater means bind always receives the inflated root
   * itself.
   */
  public static LayoutCiteReaderViewBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_cite_reader_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
