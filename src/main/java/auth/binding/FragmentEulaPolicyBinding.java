/*
 * Binds the EULA policy screen layout to typed fields: agree and decline buttons, a web view and a
 * progress overlay exposed through its own nested binding. inflate expands the layout and passes
 * the root to bind. bind checks each child in order, then builds the binding or throws, naming the
 * first absent ID.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

public final class FragmentEulaPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialButton btnAgree;

  @NonNull
  public final MaterialButton btnDecline;

  /**
   * A nested binding over the view found under R.id.eula_progressBar, so the overlay's inner views
   * are reached through it.
   */
  @NonNull
  public final ProgressOverlayBinding eulaProgressBinding;

  @NonNull
  public final WebView webView;

  /**
   * Private, so only bind creates instances, and every stored reference has passed its null check.
   */
  private FragmentEulaPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialButton btnAgree,
      @NonNull MaterialButton btnDecline, @NonNull ProgressOverlayBinding eulaProgressBinding,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.btnAgree = btnAgree;
    this.btnDecline = btnDecline;
    this.eulaProgressBinding = eulaProgressBinding;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEulaPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is turned off here and done by hand below. If attachToParent is true, parent must
    // be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_eula_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEulaPolicyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Cast before any lookup: a root that is not a ConstraintLayout throws ClassCastException
      // first. contentLayout ends up as the same object as rootView.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.btnAgree;
      MaterialButton btnAgree = rootView.findViewById(id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnDecline;
      MaterialButton btnDecline = rootView.findViewById(id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.eula_progressBar;
      View eulaProgressBar = rootView.findViewById(id);
      if (eulaProgressBar == null) {
        break missingId;
      }
      // The nested bind runs before webView is looked up, so a failure inside it is raised ahead
      // of that check.
      ProgressOverlayBinding eulaProgressBinding = ProgressOverlayBinding.bind(eulaProgressBar);

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentEulaPolicyBinding((ConstraintLayout) rootView, contentLayout, btnAgree,
          btnDecline, eulaProgressBinding, webView);
    }
    // id holds the failed lookup. Without the web view, the message ends with a name of the form
    // package:id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
