/*
 * Binds the embedded wrapper layout: a FrameLayout root holding an included progress layout and a
 * LinearLayout container. inflate builds R.layout.cite_embedded_wrapper_view and passes the root
 * to bind, which finds both children, stops at the first one absent and throws with its resource
 * name.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class CiteEmbeddedWrapperBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding of the included layout found under R.id.embeddedProgressViewParent. The field name and
   * the id name differ.
   */
  @NonNull
  public final ProgressViewBinding embeddedProgress;

  @NonNull
  public final LinearLayout viewContainer;

  private CiteEmbeddedWrapperBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressViewBinding embeddedProgress, @NonNull LinearLayout viewContainer) {
    this.rootView = rootView;
    this.embeddedProgress = embeddedProgress;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CiteEmbeddedWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cite_embedded_wrapper_view, parent, false);
    // A null parent with attachToParent true fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CiteEmbeddedWrapperBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.embeddedProgressViewParent;
      View embeddedProgressViewParent = ViewBindings.findChildViewById(rootView, id);
      if (embeddedProgressViewParent == null) {
        break missingId;
      }
      ProgressViewBinding binding_embeddedProgress = ProgressViewBinding.bind(embeddedProgressViewParent);

      id = R.id.viewContainer;
      LinearLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after both lookups succeed. A root of another type
      // therefore throws ClassCastException only when both children exist, and a missing child is
      // reported first.
      return new CiteEmbeddedWrapperBinding((FrameLayout) rootView, binding_embeddedProgress, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
