/*
 * Binds an existing ScrollView root containing a sign-in button, a ConstraintLayout, a Guideline,
 * header and description texts and a logo image. There is no inflate method;
 * ResetPasswordBinding.bind calls this on the view it finds at lytSuccessfull and stores the
 * result. Any failure here, whether a missing ID or a root of the wrong type, propagates out of
 * that outer bind as well.
 */
package auth.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class SuccessContentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView lytSuccessContent;

  @NonNull
  public final MaterialButton btnSignIn;

  @NonNull
  public final ConstraintLayout clSuccessImageDarkLayout;

  /**
   * The Guideline is exposed like the other views, so its position can be changed through this
   * field.
   */
  @NonNull
  public final Guideline guidelineFirst;

  @NonNull
  public final TextView successDescription;

  @NonNull
  public final TextView successHeader;

  @NonNull
  public final ImageView successLogo;

  private SuccessContentBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView lytSuccessContent, @NonNull MaterialButton btnSignIn,
      @NonNull ConstraintLayout clSuccessImageDarkLayout, @NonNull Guideline guidelineFirst,
      @NonNull TextView successDescription, @NonNull TextView successHeader,
      @NonNull ImageView successLogo) {
    this.rootView = rootView;
    this.lytSuccessContent = lytSuccessContent;
    this.btnSignIn = btnSignIn;
    this.clSuccessImageDarkLayout = clSuccessImageDarkLayout;
    this.guidelineFirst = guidelineFirst;
    this.successDescription = successDescription;
    this.successHeader = successHeader;
    this.successLogo = successLogo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SuccessContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first: lytSuccessContent is the root itself, and a root that is not a
      // ScrollView throws ClassCastException before any ID is checked.
      ScrollView lytSuccessContent = (ScrollView) rootView;

      id = R.id.btnSignIn;
      MaterialButton btnSignIn = rootView.findViewById(id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.cl_success_image_dark_layout;
      ConstraintLayout clSuccessImageDarkLayout = rootView.findViewById(id);
      if (clSuccessImageDarkLayout == null) {
        break missingId;
      }

      // The Guideline is required like the rest, so a layout without guideline_first fails here
      // even though a Guideline draws nothing.
      id = R.id.guideline_first;
      Guideline guidelineFirst = rootView.findViewById(id);
      if (guidelineFirst == null) {
        break missingId;
      }

      id = R.id.success_description;
      TextView successDescription = rootView.findViewById(id);
      if (successDescription == null) {
        break missingId;
      }

      id = R.id.success_header;
      TextView successHeader = rootView.findViewById(id);
      if (successHeader == null) {
        break missingId;
      }

      id = R.id.success_logo;
      ImageView successLogo = rootView.findViewById(id);
      if (successLogo == null) {
        break missingId;
      }

      return new SuccessContentBinding((ScrollView) rootView, lytSuccessContent, btnSignIn,
          clSuccessImageDarkLayout, guidelineFirst, successDescription, successHeader,
          successLogo);
    }
    // Reached only through a break, with id set to the first missing ID among the six looked up,
    // such as R.id.success_logo when only the logo is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
