/*
 * Collects the views of the auth_reset_password layout, a ConstraintLayout root, into one object
 * whose fields never change. It holds password and confirm-password inputs with their
 * TextInputLayout containers, three rule texts each paired with a state ImageView, headers, an
 * error message, a change button and the username texts. Two children are wrapped again: the view
 * at lytSuccessfull becomes a SuccessContentBinding and the view at resetPasswordProgress becomes
 * a ProgressOverlayBinding, each built by that class's own bind. inflate creates the tree
 * detached, optionally attaches it, then calls bind, which walks the IDs in order and fails on the
 * first one absent.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class ResetPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bgPasswordRules;

  @NonNull
  public final TextView bottomErrorMessage;

  @NonNull
  public final MaterialButton changePassword;

  @NonNull
  public final ConstraintLayout clResetRepassword;

  @NonNull
  public final TextInputLayout confirmPasswordContainer;

  @NonNull
  public final TextInputEditText confirmPasswordText;

  @NonNull
  public final ScrollView lytMain;

  /**
   * Not a raw view but a nested binding, so its own children, such as btnSignIn, are reached
   * through it. Its root must be a ScrollView.
   */
  @NonNull
  public final SuccessContentBinding lytSuccessfull;

  @NonNull
  public final TextView passwordCondTitle;

  @NonNull
  public final TextInputLayout passwordContainer;

  @NonNull
  public final TextView passwordRule1;

  @NonNull
  public final ImageView passwordRule1State;

  @NonNull
  public final TextView passwordRule2;

  @NonNull
  public final ImageView passwordRule2State;

  @NonNull
  public final TextView passwordRule3;

  @NonNull
  public final ImageView passwordRule3State;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final TextView resetPasswordHeader;

  /**
   * Nested binding over a ConstraintLayout that holds authProgressBar.
   */
  @NonNull
  public final ProgressOverlayBinding resetPasswordProgress;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtUserName;

  @NonNull
  public final TextView username;

  private ResetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bgPasswordRules, @NonNull TextView bottomErrorMessage,
      @NonNull MaterialButton changePassword, @NonNull ConstraintLayout clResetRepassword,
      @NonNull TextInputLayout confirmPasswordContainer,
      @NonNull TextInputEditText confirmPasswordText, @NonNull ScrollView lytMain,
      @NonNull SuccessContentBinding lytSuccessfull, @NonNull TextView passwordCondTitle,
      @NonNull TextInputLayout passwordContainer, @NonNull TextView passwordRule1,
      @NonNull ImageView passwordRule1State, @NonNull TextView passwordRule2,
      @NonNull ImageView passwordRule2State, @NonNull TextView passwordRule3,
      @NonNull ImageView passwordRule3State, @NonNull TextInputEditText passwordText,
      @NonNull TextView resetPasswordHeader,
      @NonNull ProgressOverlayBinding resetPasswordProgress, @NonNull TextView title,
      @NonNull TextView txtUserName, @NonNull TextView username) {
    this.rootView = rootView;
    this.bgPasswordRules = bgPasswordRules;
    this.bottomErrorMessage = bottomErrorMessage;
    this.changePassword = changePassword;
    this.clResetRepassword = clResetRepassword;
    this.confirmPasswordContainer = confirmPasswordContainer;
    this.confirmPasswordText = confirmPasswordText;
    this.lytMain = lytMain;
    this.lytSuccessfull = lytSuccessfull;
    this.passwordCondTitle = passwordCondTitle;
    this.passwordContainer = passwordContainer;
    this.passwordRule1 = passwordRule1;
    this.passwordRule1State = passwordRule1State;
    this.passwordRule2 = passwordRule2;
    this.passwordRule2State = passwordRule2State;
    this.passwordRule3 = passwordRule3;
    this.passwordRule3State = passwordRule3State;
    this.passwordText = passwordText;
    this.resetPasswordHeader = resetPasswordHeader;
    this.resetPasswordProgress = resetPasswordProgress;
    this.title = title;
    this.txtUserName = txtUserName;
    this.username = username;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind always sees the auth_reset_password root. parent only supplies
    // layout params here; attaching, when asked for, is done afterwards.
    View root = inflater.inflate(R.layout.auth_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Every search first assigns id, so a break out of this block leaves id naming the first
    // missing view and skips the rest. A layout missing only username runs all twenty earlier
    // lookups, including both nested binds, before failing on R.id.username.
    missingId: {
      id = R.id.bgPasswordRules;
      ConstraintLayout bgPasswordRules = rootView.findViewById(id);
      if (bgPasswordRules == null) {
        break missingId;
      }

      id = R.id.bottomErrorMessage;
      TextView bottomErrorMessage = rootView.findViewById(id);
      if (bottomErrorMessage == null) {
        break missingId;
      }

      id = R.id.change_password;
      MaterialButton changePassword = rootView.findViewById(id);
      if (changePassword == null) {
        break missingId;
      }

      // clResetRepassword is the root itself and needs no ID check. A root that is not a
      // ConstraintLayout throws ClassCastException here, after three lookups have already
      // succeeded.
      ConstraintLayout clResetRepassword = (ConstraintLayout) rootView;

      id = R.id.confirm_password_container;
      TextInputLayout confirmPasswordContainer = rootView.findViewById(id);
      if (confirmPasswordContainer == null) {
        break missingId;
      }

      id = R.id.confirm_password_text;
      TextInputEditText confirmPasswordText = rootView.findViewById(id);
      if (confirmPasswordText == null) {
        break missingId;
      }

      id = R.id.lytMain;
      ScrollView lytMain = rootView.findViewById(id);
      if (lytMain == null) {
        break missingId;
      }

      id = R.id.lytSuccessfull;
      // Looked up as a plain View because its type is checked by the nested bind below.
      View lytSuccessfull = rootView.findViewById(id);
      if (lytSuccessfull == null) {
        break missingId;
      }
      // The nested bind searches only inside lytSuccessfull and throws its own
      // NullPointerException or ClassCastException on failure. That exception leaves this method
      // directly, before any later lookup here, and its message names the nested ID rather than
      // one of this layout's.
      SuccessContentBinding binding_lytSuccessfull = SuccessContentBinding.bind(lytSuccessfull);

      id = R.id.password_cond_title;
      TextView passwordCondTitle = rootView.findViewById(id);
      if (passwordCondTitle == null) {
        break missingId;
      }

      id = R.id.password_container;
      TextInputLayout passwordContainer = rootView.findViewById(id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.password_rule1;
      TextView passwordRule1 = rootView.findViewById(id);
      if (passwordRule1 == null) {
        break missingId;
      }

      id = R.id.password_rule1_state;
      ImageView passwordRule1State = rootView.findViewById(id);
      if (passwordRule1State == null) {
        break missingId;
      }

      id = R.id.password_rule2;
      TextView passwordRule2 = rootView.findViewById(id);
      if (passwordRule2 == null) {
        break missingId;
      }

      id = R.id.password_rule2_state;
      ImageView passwordRule2State = rootView.findViewById(id);
      if (passwordRule2State == null) {
        break missingId;
      }

      id = R.id.password_rule3;
      TextView passwordRule3 = rootView.findViewById(id);
      if (passwordRule3 == null) {
        break missingId;
      }

      id = R.id.password_rule3_state;
      ImageView passwordRule3State = rootView.findViewById(id);
      if (passwordRule3State == null) {
        break missingId;
      }

      id = R.id.password_text;
      TextInputEditText passwordText = rootView.findViewById(id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.reset_password_header;
      TextView resetPasswordHeader = rootView.findViewById(id);
      if (resetPasswordHeader == null) {
        break missingId;
      }

      id = R.id.resetPasswordProgress;
      View resetPasswordProgress = rootView.findViewById(id);
      if (resetPasswordProgress == null) {
        break missingId;
      }
      // Same pattern as lytSuccessfull: ProgressOverlayBinding.bind requires a ConstraintLayout
      // containing authProgressBar. A failure there ends this bind before title, txtUserName and
      // username are searched.
      ProgressOverlayBinding binding_resetPasswordProgress = ProgressOverlayBinding.bind(resetPasswordProgress);

      // Like every lookup here, this returns the first view with the ID found in a depth-first
      // search of the whole tree, including the views inside lytSuccessfull and
      // resetPasswordProgress.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = rootView.findViewById(id);
      if (txtUserName == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The arguments must follow the constructor's order exactly. Nine of them are TextViews, so
      // swapping two would still compile but would wire the wrong view to a field.
      return new ResetPasswordBinding((ConstraintLayout) rootView, bgPasswordRules,
          bottomErrorMessage, changePassword, clResetRepassword, confirmPasswordContainer,
          confirmPasswordText, lytMain, binding_lytSuccessfull, passwordCondTitle,
          passwordContainer, passwordRule1, passwordRule1State, passwordRule2, passwordRule2State,
          passwordRule3, passwordRule3State, passwordText, resetPasswordHeader,
          binding_resetPasswordProgress, title, txtUserName, username);
    }
    // Reached only through a break, never after a nested bind throws. The message carries the full
    // resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
