/*
 * Binds the bottom sheet used for matching questions. It holds the header with its title, close,
 * previous and next images, a drag-here message area, a drawer icon, a text line and a
 * RecyclerView of choices. inflate builds the layout and hands it to bind. bind resolves nine
 * children in a fixed order, stops at the first missing one, and returns a holder whose container
 * field is the root itself.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class MatchingBottomSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomSheetCloseButton;

  /**
   * This is the same view as rootView; bind fills it by casting the root instead of looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout bottomSheetContainer;

  @NonNull
  public final ImageView bottomSheetNextButton;

  @NonNull
  public final ImageView bottomSheetPreviousButton;

  @NonNull
  public final RelativeLayout dragHereMessageLayout;

  /**
   * The field is typed as plain View, so any widget under drawer_icon satisfies the lookup. Code
   * that needs a specific type must cast it.
   */
  @NonNull
  public final View drawerIcon;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final TextView line1;

  /**
   * bind only locates this list; nothing in this holder attaches an adapter to it.
   */
  @NonNull
  public final RecyclerView rvChoiceList;

  @NonNull
  public final TextView titleText;

  private MatchingBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomSheetCloseButton, @NonNull RelativeLayout bottomSheetContainer,
      @NonNull ImageView bottomSheetNextButton, @NonNull ImageView bottomSheetPreviousButton,
      @NonNull RelativeLayout dragHereMessageLayout, @NonNull View drawerIcon,
      @NonNull RelativeLayout headerView, @NonNull TextView line1,
      @NonNull RecyclerView rvChoiceList, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomSheetCloseButton = bottomSheetCloseButton;
    this.bottomSheetContainer = bottomSheetContainer;
    this.bottomSheetNextButton = bottomSheetNextButton;
    this.bottomSheetPreviousButton = bottomSheetPreviousButton;
    this.dragHereMessageLayout = dragHereMessageLayout;
    this.drawerIcon = drawerIcon;
    this.headerView = headerView;
    this.line1 = line1;
    this.rvChoiceList = rvChoiceList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated detached and added with parent.addView only when attachToParent is true,
   * so parent must be non-null in that case. A missing child makes bind throw after the root has
   * already been added.
   */
  @NonNull
  public static MatchingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.matching_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reuses an existing root. The lookup order decides which missing ID is reported when several
   * are absent; for example, if both headerView and titleText are missing, the error names
   * headerView.
   */
  @NonNull
  public static MatchingBottomSheetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.bottomSheetCloseButton;
      ImageView bottomSheetCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCloseButton == null) {
        break missingId;
      }

      // The root cast happens after only the close-button lookup. A root of the wrong type
      // therefore throws ClassCastException before the other eight lookups run.
      RelativeLayout bottomSheetContainer = (RelativeLayout) rootView;

      id = R.id.bottomSheetNextButton;
      ImageView bottomSheetNextButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetNextButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetPreviousButton;
      ImageView bottomSheetPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPreviousButton == null) {
        break missingId;
      }

      id = R.id.dragHereMessageLayout;
      RelativeLayout dragHereMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (dragHereMessageLayout == null) {
        break missingId;
      }

      id = R.id.drawer_icon;
      View drawerIcon = ViewBindings.findChildViewById(rootView, id);
      if (drawerIcon == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.line1;
      TextView line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.rvChoiceList;
      RecyclerView rvChoiceList = ViewBindings.findChildViewById(rootView, id);
      if (rvChoiceList == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast root fills both rootView and bottomSheetContainer.
      return new MatchingBottomSheetBinding((RelativeLayout) rootView, bottomSheetCloseButton,
          bottomSheetContainer, bottomSheetNextButton, bottomSheetPreviousButton,
          dragHereMessageLayout, drawerIcon, headerView, line1, rvChoiceList, titleText);
    }
    // Converts the last attempted ID to its resource name for the exception message, so the
    // failing child can be identified from logs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
