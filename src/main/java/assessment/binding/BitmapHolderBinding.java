/*
 * Holds the single ImageView of the bitmap creator layout, whose root is a RelativeLayout. The
 * one-argument inflate gives a detached root and the three-argument form can attach it; both
 * finish in bind, which throws if the image view is absent.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class BitmapHolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bitmapHolder;

  private BitmapHolderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bitmapHolder) {
    this.rootView = rootView;
    this.bitmapHolder = bitmapHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BitmapHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no parent layout parameters and is not
    // attached, so the caller must place it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BitmapHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other holders, the root is inflated detached and is added only when attachToParent
    // is true. That path calls parent.addView, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bitmap_creator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BitmapHolderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.bitmapHolder;
      ImageView bitmapHolder = ViewBindings.findChildViewById(rootView, id);
      if (bitmapHolder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout. It runs only after
      // the image lookup has succeeded.
      return new BitmapHolderBinding((RelativeLayout) rootView, bitmapHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
