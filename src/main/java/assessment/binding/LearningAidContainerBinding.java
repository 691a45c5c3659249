/*
 * Binds the activity_learning_aid_container layout, whose root is a LinearLayout, to typed fields.
 * bind requires the toolbar include, the container and the toolbar shadow, wraps the toolbar in an
 * ExtendedToolbarBinding, and throws a NullPointerException naming the first missing id.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.assessment.R;

/**
 * A view binding class for the XML layout file.
 * One can use it to access the views in the layout.
 */
public final class LearningAidContainerBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExtendedToolbarBinding assessmentToolbarLayout;

  @NonNull
  public final FrameLayout container;

  /**
   * Holds the root itself, so it and getRoot refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View toolbarShadow;

  private LearningAidContainerBinding(@NonNull LinearLayout rootView,
      @NonNull ExtendedToolbarBinding assessmentToolbarLayout, @NonNull FrameLayout container,
      @NonNull LinearLayout contentLayout, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.assessmentToolbarLayout = assessmentToolbarLayout;
    this.container = container;
    this.contentLayout = contentLayout;
    this.toolbarShadow = toolbarShadow;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearningAidContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearningAidContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only guides inflation; the root is attached below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_learning_aid_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearningAidContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so a layout missing both the toolbar and the container reports the toolbar.
      id = R.id.assessment_toolbar_layout;
      View assessmentToolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarLayout == null) {
        break missingId;
      }
      ExtendedToolbarBinding binding_assessmentToolbarLayout = ExtendedToolbarBinding.bind(assessmentToolbarLayout);

      id = R.id.container;
      FrameLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Taken from the root without a lookup; a root that is not a LinearLayout makes this cast
      // throw ClassCastException before the shadow check.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.toolbar_shadow;
      View toolbarShadow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The root is cast again for the private field; it is the same object as contentLayout.
      return new LearningAidContainerBinding((LinearLayout) rootView, binding_assessmentToolbarLayout,
          container, contentLayout, toolbarShadow);
    }
    // id still holds the required view that was not found when control reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
