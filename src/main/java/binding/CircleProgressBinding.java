/*
 * Binds a layout whose root view is itself a CircleProgress: inflate builds it, and bind casts the
 * root and stores that same object as both root and progress.
 */
package binding;

import com.dratetia.aquila.basics.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.aquila.basics.prirofen.widget.CircleProgress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class CircleProgressBinding implements ViewBinding {
  @NonNull
  private final CircleProgress rootView;

  @NonNull
  public final CircleProgress progress;

  private CircleProgressBinding(@NonNull CircleProgress rootView,
      @NonNull CircleProgress progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CircleProgress getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so attaching is decided below; with attachToParent true, parent must not
    // be null or addView throws.
    View root = inflater.inflate(R.layout.view_circle_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only bound view, and a root of another type fails here with
    // ClassCastException.
    CircleProgress progress = (CircleProgress) rootView;

    return new CircleProgressBinding((CircleProgress) rootView, progress);
  }

}
