/*
 * Binds the auth_country_header layout to typed fields: a TextView, a divider View and an
 * ImageView inside a ConstraintLayout root. inflate builds the view tree and passes its root to
 * bind. bind looks up each required child in order and throws a NullPointerException naming the
 * first id it cannot find. The root is returned by getRoot and also exposed as container, so both
 * refer to the same object.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class AuthCountryHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countryNameHeader;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View spinnerDivider;

  @NonNull
  public final ImageView spinnerImage;

  private AuthCountryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countryNameHeader, @NonNull ConstraintLayout container,
      @NonNull View spinnerDivider, @NonNull ImageView spinnerImage) {
    this.rootView = rootView;
    this.countryNameHeader = countryNameHeader;
    this.container = container;
    this.spinnerDivider = spinnerDivider;
    this.spinnerImage = spinnerImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthCountryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthCountryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so this call returns the layout's own root, which bind needs.
    // A non-null parent still supplies layout params. Passing attachToParent true with a null
    // parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.auth_country_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthCountryHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      TextView countryNameHeader = (TextView) rootView.findViewById(id = R.id.country_name_header);
      if (countryNameHeader == null) {
        break missingId;
      }

      // No lookup is done here because the container is the root itself. A root of another type
      // throws ClassCastException instead of the named error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      View spinnerDivider = rootView.findViewById(id = R.id.spinnerDivider);
      if (spinnerDivider == null) {
        break missingId;
      }

      ImageView spinnerImage = (ImageView) rootView.findViewById(id = R.id.spinner_image);
      if (spinnerImage == null) {
        break missingId;
      }

      return new AuthCountryHeaderBinding((ConstraintLayout) rootView, countryNameHeader, container,
          spinnerDivider, spinnerImage);
    }
    // id still holds the last id tried. For example, if spinner_image is absent, id equals
    // R.id.spinner_image and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
