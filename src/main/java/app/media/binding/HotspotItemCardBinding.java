/*
 * Keeps typed references to the two text views of the hotspot item card, which bind looks up under
 * the root frame; inflate builds the view tree and delegates to bind.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;

public final class HotspotItemCardBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull MathMlTextView description;

  public final @NonNull MathMlTextView title;

  private HotspotItemCardBinding(@NonNull FrameLayout rootView,
      @NonNull MathMlTextView description, @NonNull MathMlTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  public static @NonNull HotspotItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout's own root because attachToRoot is false. parent is used for
    // layout params and is only added to when attachToParent is true.
    View root = inflater.inflate(R.layout.view_hotspot_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull HotspotItemCardBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.description;
      MathMlTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      MathMlTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Both children were found. The root cast throws ClassCastException if the view passed in is
      // not a FrameLayout.
      return new HotspotItemCardBinding((FrameLayout) rootView, description, title);
    }
    // Reached only by a break, with id holding the first missing child: description when both are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
