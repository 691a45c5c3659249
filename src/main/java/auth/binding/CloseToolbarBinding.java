/*
 * Binds an existing view tree whose root is a Toolbar and exposes the close icon and title header
 * found inside it. Only bind is offered, so the caller supplies a view inflated elsewhere. A
 * missing child ID ends in a NullPointerException that names that ID.
 */
package auth.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class CloseToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleHeader;

  private CloseToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageView closeIcon,
      @NonNull Toolbar toolbar, @NonNull TextView titleHeader) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.toolbar = toolbar;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeIcon;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      // The toolbar field and rootView point at the same Toolbar. A root of another type throws
      // ClassCastException here, after closeIcon has already been found.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.title_header;
      TextView titleHeader = rootView.findViewById(id);
      if (titleHeader == null) {
        break missingId;
      }

      return new CloseToolbarBinding((Toolbar) rootView, closeIcon, toolbar, titleHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
