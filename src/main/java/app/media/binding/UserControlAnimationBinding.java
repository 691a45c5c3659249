/*
 * Wraps the inflated user-control-animation screen. It exposes the animation view, the flipper, a
 * message text, the toolbar and its MathMlTextView title, with the LinearLayout root behind
 * getRoot. inflate always builds a detached root and passes it to bind. bind finds the five
 * children in a fixed order and either builds the binding or throws, naming the first missing id.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.uca.widget.UserControlAnimationView;

/**
 * Binds the user-controlled animation screen: the toolbar and its title, the message shown when
 * nothing can be played, and the flipper between the animation and its long description.
 */
public final class UserControlAnimationBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull UserControlAnimationView animationView;

  public final @NonNull ViewFlipper flipper;

  public final @NonNull TextView message;

  public final @NonNull Toolbar toolbar;

  public final @NonNull MathMlTextView toolbarTitle;

  private UserControlAnimationBinding(@NonNull LinearLayout rootView,
      @NonNull UserControlAnimationView animationView, @NonNull ViewFlipper flipper,
      @NonNull TextView message, @NonNull Toolbar toolbar, @NonNull MathMlTextView toolbarTitle) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.flipper = flipper;
    this.message = message;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No overload takes a parent. The layout is inflated with a null parent, so it is never attached
   * here and its root layout parameters are not resolved against any parent.
   */
  public static @NonNull UserControlAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_user_control_animation, null, false));
  }

  public static @NonNull UserControlAnimationBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    // A failed lookup leaves the block with id set to that lookup. For example, a missing toolbar
    // skips the toolbarTitle lookup and reports the toolbar id.
    missingId: {
      id = R.id.animationView;
      UserControlAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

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

      // The LinearLayout cast happens only after all five lookups succeed, so a missing child is
      // always reported before a wrong root type fails with ClassCastException.
      return new UserControlAnimationBinding((LinearLayout) rootView, animationView, flipper,
          message, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
