package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.uca.widget.UserControlAnimationView;

/**
 * Binds activity_user_control_animation.xml.
 */
public final class UserControlAnimationBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull Toolbar toolbar;

  public final @NonNull MathMlTextView toolbarTitle;

  public final @NonNull TextView message;

  public final @NonNull ViewFlipper flipper;

  public final @NonNull UserControlAnimationView animationView;

  private UserControlAnimationBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull MathMlTextView toolbarTitle, @NonNull TextView message, @NonNull ViewFlipper flipper, @NonNull UserControlAnimationView animationView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.message = message;
    this.flipper = flipper;
    this.animationView = animationView;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull UserControlAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull UserControlAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_control_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull UserControlAnimationBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      MathMlTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.animationView;
      UserControlAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      return new UserControlAnimationBinding((LinearLayout) rootView, toolbar, toolbarTitle, message, flipper, animationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
