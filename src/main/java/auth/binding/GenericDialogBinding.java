/*
 * Binds the generic_dialog layout to typed fields: an OK MaterialButton and three TextViews for
 * header, subheader and description inside a ConstraintLayout root. inflate builds the tree and
 * calls bind. bind checks each child in order and throws a NullPointerException naming the first
 * absent id. dialogLayout and getRoot return the same root view.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class GenericDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout dialogLayout;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView subheader;

  private GenericDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogLayout, @NonNull MaterialButton okButton,
      @NonNull TextView description, @NonNull TextView header, @NonNull TextView subheader) {
    this.rootView = rootView;
    this.dialogLayout = dialogLayout;
    this.okButton = okButton;
    this.description = description;
    this.header = header;
    this.subheader = subheader;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout root itself. A parent, if given, only
    // supplies layout params. attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.generic_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // No lookup is done because the dialog layout is the root. A root of another type throws
      // ClassCastException here, before id is set.
      ConstraintLayout dialogLayout = (ConstraintLayout) rootView;

      MaterialButton okButton = (MaterialButton) rootView.findViewById(id = R.id.btn_ok);
      if (okButton == null) {
        break missingId;
      }

      TextView description = (TextView) rootView.findViewById(id = R.id.tv_description);
      if (description == null) {
        break missingId;
      }

      TextView header = (TextView) rootView.findViewById(id = R.id.tv_header);
      if (header == null) {
        break missingId;
      }

      TextView subheader = (TextView) rootView.findViewById(id = R.id.tv_subheader);
      if (subheader == null) {
        break missingId;
      }

      return new GenericDialogBinding((ConstraintLayout) rootView, dialogLayout, okButton,
          description, header, subheader);
    }
    // id holds the id of the failed lookup. For example, an absent tv_subheader leaves id equal to
    // R.id.tv_subheader, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
