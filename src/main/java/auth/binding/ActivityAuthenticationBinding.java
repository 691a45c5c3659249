/*
 * Binds the authentication screen layout to typed fields. The toolbar is exposed through its own
 * nested binding rather than as a raw view. inflate expands the layout and hands its root to bind.
 * bind checks each required child in turn and either returns a binding whose fields are all
 * non-null or throws, naming the first absent ID.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dratetia.etext.R;

public final class ActivityAuthenticationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Holds a nested binding built from the view found under R.id.tool_bar, so the toolbar's own
   * children are reached through it.
   */
  @NonNull
  public final CloseToolbarBinding toolBarBinding;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final FrameLayout viewContainer;

  private ActivityAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull CloseToolbarBinding toolBarBinding,
      @NonNull View viewDivider, @NonNull FrameLayout viewContainer) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.toolBarBinding = toolBarBinding;
    this.viewDivider = viewDivider;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the returned root has no layout parameters from a parent, and
    // the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here and the manual addView below mean the parent only shapes layout parameters. If
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthenticationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before a missing child can be reported. contentLayout and rootView end
      // up as the same object.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tool_bar;
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      // The nested bind runs before the divider lookup, so any failure inside it surfaces ahead of
      // checks on the later children.
      CloseToolbarBinding toolBarBinding = CloseToolbarBinding.bind(toolBar);

      id = R.id.view;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_container;
      FrameLayout viewContainer = rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      return new ActivityAuthenticationBinding((ConstraintLayout) rootView, contentLayout,
          toolBarBinding, viewDivider, viewContainer);
    }
    // If view_container is absent, id still holds it and the message ends with a resource name of
    // the form package:id/view_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
