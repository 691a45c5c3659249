/*
 * Binds the views of the add_activity_container_with_toolbar layout to typed fields. inflate
 * creates the layout without attaching it, adds it to the parent if asked, and then calls bind,
 * which looks each view up by id under the root. The tablet, split-tablet and navigation-button
 * views may be absent and are stored as null; the toolbar, container, bottom sheet and shadow must
 * exist, and a missing one ends in a NullPointerException naming its id. The toolbar is wrapped in
 * its own ExtendedToolbarBinding.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.ChoiceListBottomSheetView;

/**
 * A view binding class for the XML layout file.
 * One can use it to access the views in the layout.
 */
public final class AddActivityContainerBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The inflated root, which bind casts to FrameLayout; a root of any other type makes that cast
   * throw ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nullable fields like this one hold null on layouts that lack the view, so callers must check
   * before use.
   */
  @Nullable
  public final RelativeLayout assessmentLayout;

  @Nullable
  public final LinearLayout splitTabletLayout;

  @Nullable
  public final RelativeLayout tabletLayout;

  @NonNull
  public final ExtendedToolbarBinding assessmentToolbarLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ChoiceListBottomSheetView matchingSortingBottomSheetChoice;

  /**
   * Same object as rootView; bind takes it from the root rather than from a lookup.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @Nullable
  public final ImageView splitTabletCenterNextButton;

  @Nullable
  public final ImageView splitTabletCenterPrevButton;

  @Nullable
  public final ImageView splitTabletNextButton;

  @Nullable
  public final ImageView splitTabletPrevButton;

  @Nullable
  public final ImageView tabletNextButton;

  @Nullable
  public final ImageView tabletPrevButton;

  @NonNull
  public final View toolbarShadow;

  private AddActivityContainerBinding(@NonNull FrameLayout rootView,
      @Nullable RelativeLayout assessmentLayout, @Nullable LinearLayout splitTabletLayout,
      @Nullable RelativeLayout tabletLayout, @NonNull ExtendedToolbarBinding assessmentToolbarLayout,
      @NonNull FrameLayout container,
      @NonNull ChoiceListBottomSheetView matchingSortingBottomSheetChoice,
      @NonNull FrameLayout rootFrame, @Nullable ImageView splitTabletCenterNextButton,
      @Nullable ImageView splitTabletCenterPrevButton, @Nullable ImageView splitTabletNextButton,
      @Nullable ImageView splitTabletPrevButton, @Nullable ImageView tabletNextButton,
      @Nullable ImageView tabletPrevButton, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.assessmentLayout = assessmentLayout;
    this.splitTabletLayout = splitTabletLayout;
    this.tabletLayout = tabletLayout;
    this.assessmentToolbarLayout = assessmentToolbarLayout;
    this.container = container;
    this.matchingSortingBottomSheetChoice = matchingSortingBottomSheetChoice;
    this.rootFrame = rootFrame;
    this.splitTabletCenterNextButton = splitTabletCenterNextButton;
    this.splitTabletCenterPrevButton = splitTabletCenterPrevButton;
    this.splitTabletNextButton = splitTabletNextButton;
    this.splitTabletPrevButton = splitTabletPrevButton;
    this.tabletNextButton = tabletNextButton;
    this.tabletPrevButton = tabletPrevButton;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout params declared on the root element are not applied.
   */
  @NonNull
  public static AddActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the root is added exactly once below; parent must be non-null
    // when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.add_activity_container_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddActivityContainerBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when a required view is missing the block is left
    // with id still naming that view.
    int id;
    missingId: {
      // These layouts exist only in some layout variants and may be absent
      RelativeLayout assessmentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.assessment_layout);

      LinearLayout splitTabletLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.assessment_split_tablet_layout);

      RelativeLayout tabletLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.assessment_tablet_layout);

      // Required: a null result jumps straight to the error below and skips every later lookup.
      id = R.id.assessment_toolbar_layout;
      View assessmentToolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarLayout == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its inner views are bound by a nested binding.
      ExtendedToolbarBinding binding_assessmentToolbarLayout = ExtendedToolbarBinding.bind(assessmentToolbarLayout);

      id = R.id.container;
      FrameLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.matchingSortingBottomSheetChoice;
      ChoiceListBottomSheetView matchingSortingBottomSheetChoice = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (matchingSortingBottomSheetChoice == null) {
        break missingId;
      }

      // No lookup is needed because this view is the root itself.
      FrameLayout rootFrame = (FrameLayout) rootView;

      // The six navigation buttons are optional; id is not updated for them because they never
      // lead to the error path.
      ImageView splitTabletCenterNextButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.splitTabletCenterNextButton);

      ImageView splitTabletCenterPrevButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.splitTabletCenterPrevButton);

      ImageView splitTabletNextButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.splitTabletNextButton);

      ImageView splitTabletPrevButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.splitTabletPrevButton);

      ImageView tabletNextButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tabletNextButton);

      ImageView tabletPrevButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tabletPrevButton);

      id = R.id.toolbar_shadow;
      View toolbarShadow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // Optional arguments may be null here; every required one was checked above.
      return new AddActivityContainerBinding((FrameLayout) rootView, assessmentLayout,
          splitTabletLayout, tabletLayout, binding_assessmentToolbarLayout, container,
          matchingSortingBottomSheetChoice, rootFrame, splitTabletCenterNextButton,
          splitTabletCenterPrevButton, splitTabletNextButton, splitTabletPrevButton,
          tabletNextButton, tabletPrevButton, toolbarShadow);
    }
    // Reached only after a break; for example, a layout without toolbar_shadow leaves id set to
    // that view, and the message names its resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
