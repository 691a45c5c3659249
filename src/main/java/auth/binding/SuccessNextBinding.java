/*
 * Binds an existing ScrollView root holding a next button, header and description texts and a logo
 * image; only bind is offered. It looks up success_description, success_header and success_logo,
 * the same IDs SuccessContentBinding uses, and resolves them inside whichever root is passed.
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

public final class SuccessNextBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView clSuccessNexBinding;

  @NonNull
  public final MaterialButton next;

  @NonNull
  public final TextView successDescription;

  @NonNull
  public final TextView successHeader;

  @NonNull
  public final ImageView successLogo;

  private SuccessNextBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView clSuccessNexBinding, @NonNull MaterialButton next,
      @NonNull TextView successDescription, @NonNull TextView successHeader,
      @NonNull ImageView successLogo) {
    this.rootView = rootView;
    this.clSuccessNexBinding = clSuccessNexBinding;
    this.next = next;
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
  public static SuccessNextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clSuccessNexBinding and rootView are the same ScrollView. A root of another type throws
      // ClassCastException before any lookup.
      ScrollView clSuccessNexBinding = (ScrollView) rootView;

      // Each id assignment comes before its search so that a break leaves the missing view's ID
      // behind. If next is absent, the other three views are never searched and the message names
      // the resource of R.id.next.
      id = R.id.next;
      MaterialButton next = rootView.findViewById(id);
      if (next == null) {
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

      return new SuccessNextBinding((ScrollView) rootView, clSuccessNexBinding, next,
          successDescription, successHeader, successLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
