/*
 * Wraps the views of the auth_offline_mode layout in typed fields. inflate builds the view tree
 * and hands its root to bind, which looks up the two text views and the button by id and builds
 * the binding only when all three are present. The root RelativeLayout serves as both rootView and
 * authOfflineMode.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

public final class AuthOfflineModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same instance as rootView, because bind uses the root itself here instead of looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout authOfflineMode;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final MaterialButton offlineOk;

  private AuthOfflineModeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout authOfflineMode, @NonNull TextView description,
      @NonNull TextView header, @NonNull MaterialButton offlineOk) {
    this.rootView = rootView;
    this.authOfflineMode = authOfflineMode;
    this.description = description;
    this.header = header;
    this.offlineOk = offlineOk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthOfflineModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets parent supply layout parameters without attaching the new view.
    // The addView below does the attaching, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.auth_offline_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthOfflineModeBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The root must be a RelativeLayout, or this cast throws ClassCastException before any id is
      // checked.
      RelativeLayout authOfflineMode = (RelativeLayout) rootView;

      id = R.id.description;
      TextView description = (TextView) rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.offline_ok;
      MaterialButton offlineOk = (MaterialButton) rootView.findViewById(id);
      if (offlineOk == null) {
        break missingId;
      }

      return new AuthOfflineModeBinding((RelativeLayout) rootView, authOfflineMode, description,
          header, offlineOk);
    }
    // Only reached by a break, with id left at the lookup that failed. If header is missing, for
    // example, the message carries the resource name of R.id.header rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
