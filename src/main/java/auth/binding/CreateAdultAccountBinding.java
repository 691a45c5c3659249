/*
 * Holds typed references to the views of the fragment_create_adult_account layout, each found once
 * when the binding is created. inflate builds the layout without attaching it and passes its root
 * to bind. bind looks up each required id in turn. It either returns a binding that holds all of
 * them or throws an exception naming the first id it did not find. The fields are final and set
 * only by the private constructor, so every binding that exists has every view present.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.dratetia.auth.utils.AuthCustomSpinner;
import com.dratetia.etext.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Provides direct references to the views of the inflated fragment_create_adult_account layout.
 * The fields keep the short names that CreateAdultAccountFragment reads.
 */
public final class CreateAdultAccountBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as the layout's root class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this one is non-null in any instance, because bind throws before
   * construction if any lookup fails.
   */
  @NonNull
  public final TextInputLayout A;

  @NonNull
  public final AppCompatAutoCompleteTextView C;

  @NonNull
  public final TextInputLayout D;

  @NonNull
  public final TextInputEditText E;

  @NonNull
  public final TextInputLayout F;

  @NonNull
  public final TextInputEditText G;

  @NonNull
  public final TextInputLayout H;

  @NonNull
  public final TextView I;

  @NonNull
  public final TextInputEditText K;

  @NonNull
  public final TextInputLayout M;

  @NonNull
  public final TextInputEditText c;

  @NonNull
  public final TextInputLayout d;

  @NonNull
  public final AuthCustomSpinner e;

  @NonNull
  public final CheckBox f;

  @NonNull
  public final TextView g;

  @NonNull
  public final WebView i;

  @NonNull
  public final CheckBox j;

  @NonNull
  public final TextInputEditText m;

  @NonNull
  public final TextInputLayout n;

  @NonNull
  public final TextInputEditText p;

  @NonNull
  public final RelativeLayout q;

  @NonNull
  public final TextInputLayout r;

  @NonNull
  public final AuthCustomSpinner s;

  @NonNull
  public final MaterialButton t;

  @NonNull
  public final TextInputEditText w;

  @NonNull
  public final CheckBox x;

  @NonNull
  public final TextInputLayout y;

  @NonNull
  public final TextInputEditText z;

  /**
   * Many parameters share a type, such as TextInputLayout or TextInputEditText. If the argument
   * order in bind changed, the code would still compile but store views in the wrong fields.
   */
  private CreateAdultAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout A,
      @NonNull AppCompatAutoCompleteTextView C,
      @NonNull TextInputLayout D,
      @NonNull TextInputEditText E,
      @NonNull TextInputLayout F,
      @NonNull TextInputEditText G,
      @NonNull TextInputLayout H,
      @NonNull TextView I,
      @NonNull TextInputEditText K,
      @NonNull TextInputLayout M,
      @NonNull TextInputEditText c,
      @NonNull TextInputLayout d,
      @NonNull AuthCustomSpinner e,
      @NonNull CheckBox f,
      @NonNull TextView g,
      @NonNull WebView i,
      @NonNull CheckBox j,
      @NonNull TextInputEditText m,
      @NonNull TextInputLayout n,
      @NonNull TextInputEditText p,
      @NonNull RelativeLayout q,
      @NonNull TextInputLayout r,
      @NonNull AuthCustomSpinner s,
      @NonNull MaterialButton t,
      @NonNull TextInputEditText w,
      @NonNull CheckBox x,
      @NonNull TextInputLayout y,
      @NonNull TextInputEditText z) {
    this.rootView = rootView;
    this.A = A;
    this.C = C;
    this.D = D;
    this.E = E;
    this.F = F;
    this.G = G;
    this.H = H;
    this.I = I;
    this.K = K;
    this.M = M;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.i = i;
    this.j = j;
    this.m = m;
    this.n = n;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
    this.t = t;
    this.w = w;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAdultAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the layout's own root, not the parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.fragment_create_adult_account, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAdultAccountBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Reaching the end of the block means it returned a binding. A break skips the return and
    // falls through to the throw below.
    missingId: {
      id = R.id.first_name_layout;
      // findViewById checks the root itself and then its descendants. The result type is inferred
      // from the variable, so a view of another class at this id throws ClassCastException, not
      // the missing-view error.
      TextInputLayout A = rootView.findViewById(id);
      if (A == null) {
        break missingId;
      }

      // Each step repeats the same pattern, so this order decides which missing id is reported.
      // For example, if both institution_adult and last_name were absent, the message would name
      // institution_adult.
      id = R.id.institution_adult;
      AppCompatAutoCompleteTextView C = rootView.findViewById(id);
      if (C == null) {
        break missingId;
      }

      id = R.id.institution_layout;
      TextInputLayout D = rootView.findViewById(id);
      if (D == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputEditText E = rootView.findViewById(id);
      if (E == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      TextInputLayout F = rootView.findViewById(id);
      if (F == null) {
        break missingId;
      }

      id = R.id.password_adult;
      TextInputEditText G = rootView.findViewById(id);
      if (G == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout H = rootView.findViewById(id);
      if (H == null) {
        break missingId;
      }

      id = R.id.password_rules;
      TextView I = rootView.findViewById(id);
      if (I == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextInputEditText K = rootView.findViewById(id);
      if (K == null) {
        break missingId;
      }

      id = R.id.username_layout;
      TextInputLayout M = rootView.findViewById(id);
      if (M == null) {
        break missingId;
      }

      id = R.id.adult_role;
      TextInputEditText c = rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      id = R.id.adult_role_layout;
      TextInputLayout d = rootView.findViewById(id);
      if (d == null) {
        break missingId;
      }

      id = R.id.adult_role_spinner;
      AuthCustomSpinner e = rootView.findViewById(id);
      if (e == null) {
        break missingId;
      }

      id = R.id.agreeTermsCheck;
      CheckBox f = rootView.findViewById(id);
      if (f == null) {
        break missingId;
      }

      id = R.id.agreeTerms_text;
      TextView g = rootView.findViewById(id);
      if (g == null) {
        break missingId;
      }

      id = R.id.auth_web_view;
      WebView i = rootView.findViewById(id);
      if (i == null) {
        break missingId;
      }

      id = R.id.cb_agreeProductOffers;
      CheckBox j = rootView.findViewById(id);
      if (j == null) {
        break missingId;
      }

      id = R.id.confirm_email_address;
      TextInputEditText m = rootView.findViewById(id);
      if (m == null) {
        break missingId;
      }

      id = R.id.confirm_email_layout;
      TextInputLayout n = rootView.findViewById(id);
      if (n == null) {
        break missingId;
      }

      id = R.id.country_code;
      TextInputEditText p = rootView.findViewById(id);
      if (p == null) {
        break missingId;
      }

      id = R.id.country_code_spinner;
      RelativeLayout q = rootView.findViewById(id);
      if (q == null) {
        break missingId;
      }

      id = R.id.country_layout;
      TextInputLayout r = rootView.findViewById(id);
      if (r == null) {
        break missingId;
      }

      id = R.id.country_spinner_adult;
      AuthCustomSpinner s = rootView.findViewById(id);
      if (s == null) {
        break missingId;
      }

      id = R.id.create_account;
      MaterialButton t = rootView.findViewById(id);
      if (t == null) {
        break missingId;
      }

      id = R.id.email_address;
      TextInputEditText w = rootView.findViewById(id);
      if (w == null) {
        break missingId;
      }

      id = R.id.emailAsUsername;
      CheckBox x = rootView.findViewById(id);
      if (x == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout y = rootView.findViewById(id);
      if (y == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputEditText z = rootView.findViewById(id);
      if (z == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new CreateAdultAccountBinding((ConstraintLayout) rootView, A, C, D, E, F, G, H, I, K, M, c, d, e, f, g, i, j, m, n, p, q, r, s, t, w, x, y, z);
    }
    // getResourceName returns the full package:type/entry form, for example one ending in
    // id/first_name_layout, which makes the failing view easy to find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
