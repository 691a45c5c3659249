/*
 * Wraps an inflated confirmation-dialog layout. It exposes the five required child views as typed
 * final fields and keeps the FrameLayout root private behind getRoot. Both inflate overloads end
 * in bind, which looks up the children by id in a fixed order and either builds the binding or
 * throws, naming the first id it did not find.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;

/**
 * Binds view_confirm_dialog.xml.
 */
public final class ConfirmDialogBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull LinearLayout container;

  public final @NonNull TextView areYouSure;

  public final @NonNull TextView message;

  public final @NonNull TextView cancel;

  public final @NonNull TextView delete;

  private ConfirmDialogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull TextView areYouSure, @NonNull TextView message, @NonNull TextView cancel, @NonNull TextView delete) {
    this.rootView = rootView;
    this.container = container;
    this.areYouSure = areYouSure;
    this.message = message;
    this.cancel = cancel;
    this.delete = delete;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached root that the caller must attach itself.
   */
  public static @NonNull ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and the view is added afterwards, so the root joins parent
    // only when attachToParent is true. In that case parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull ConfirmDialogBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, with id still set to
    // the lookup that failed. For example, a missing cancel skips the delete lookup and reports
    // the cancel id.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.areYouSure;
      TextView areYouSure = ViewBindings.findChildViewById(rootView, id);
      if (areYouSure == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all five lookups succeed, so a missing child is
      // reported before a root of the wrong type throws ClassCastException.
      return new ConfirmDialogBinding((FrameLayout) rootView, container, areYouSure, message, cancel, delete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
