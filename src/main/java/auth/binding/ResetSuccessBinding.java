/*
 * Binds an existing ScrollView root that holds a title, a message, a text at tv_emaildId, an image
 * at imageView_help and a returnToSignIn button. Only bind is provided, so the view tree is
 * inflated elsewhere and passed in. Lookups run in a fixed order, and the first ID not found is
 * reported by its full resource name in a NullPointerException.
 */
package auth.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class ResetSuccessBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView clResetSuccessBinding;

  @NonNull
  public final ImageView imageViewHelp;

  @NonNull
  public final TextView resetMessage;

  @NonNull
  public final TextView resetSuccessTitle;

  @NonNull
  public final MaterialButton returnToSignIn;

  @NonNull
  public final TextView tvEmaildId;

  private ResetSuccessBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView clResetSuccessBinding, @NonNull ImageView imageViewHelp,
      @NonNull TextView resetMessage, @NonNull TextView resetSuccessTitle,
      @NonNull MaterialButton returnToSignIn, @NonNull TextView tvEmaildId) {
    this.rootView = rootView;
    this.clResetSuccessBinding = clResetSuccessBinding;
    this.imageViewHelp = imageViewHelp;
    this.resetMessage = resetMessage;
    this.resetSuccessTitle = resetSuccessTitle;
    this.returnToSignIn = returnToSignIn;
    this.tvEmaildId = tvEmaildId;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast happens before any lookup, so a root that is not a ScrollView throws
      // ClassCastException at once and never reaches the missing-ID report.
      ScrollView clResetSuccessBinding = (ScrollView) rootView;

      // Field names are the IDs in camel case: imageView_help becomes imageViewHelp and
      // tv_emaildId becomes tvEmaildId. Search the layout by the ID, not by the field name.
      id = R.id.imageView_help;
      ImageView imageViewHelp = rootView.findViewById(id);
      if (imageViewHelp == null) {
        break missingId;
      }

      id = R.id.resetMessage;
      TextView resetMessage = rootView.findViewById(id);
      if (resetMessage == null) {
        break missingId;
      }

      id = R.id.resetSuccessTitle;
      TextView resetSuccessTitle = rootView.findViewById(id);
      if (resetSuccessTitle == null) {
        break missingId;
      }

      id = R.id.returnToSignIn;
      MaterialButton returnToSignIn = rootView.findViewById(id);
      if (returnToSignIn == null) {
        break missingId;
      }

      id = R.id.tv_emaildId;
      TextView tvEmaildId = rootView.findViewById(id);
      if (tvEmaildId == null) {
        break missingId;
      }

      return new ResetSuccessBinding((ScrollView) rootView, clResetSuccessBinding, imageViewHelp,
          resetMessage, resetSuccessTitle, returnToSignIn, tvEmaildId);
    }
    // id still holds the ID of the failed lookup, such as R.id.returnToSignIn if that button is
    // absent, and getResourceName expands it to package:id/returnToSignIn for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
