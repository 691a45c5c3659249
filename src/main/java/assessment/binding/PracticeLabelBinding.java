/*
 * Binds a practice label: a RelativeLayout root holding one title TextView. There is no inflate
 * method, so bind is applied to an existing view. The practiceLabel field is that same root, cast
 * once more.
 */
package assessment.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class PracticeLabelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, since bind fills it from the cast root rather than from a
   * lookup.
   */
  @NonNull
  public final RelativeLayout practiceLabel;

  @NonNull
  public final TextView practiceLabelTitleText;

  private PracticeLabelBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout practiceLabel, @NonNull TextView practiceLabelTitleText) {
    this.rootView = rootView;
    this.practiceLabel = practiceLabel;
    this.practiceLabelTitleText = practiceLabelTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PracticeLabelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when the title text is also missing. id is first set on the next line, and the only
      // break follows that assignment, so the error path always has an ID.
      RelativeLayout practiceLabel = (RelativeLayout) rootView;

      id = R.id.practiceLabelTitleText;
      TextView practiceLabelTitleText = ViewBindings.findChildViewById(rootView, id);
      if (practiceLabelTitleText == null) {
        break missingId;
      }

      // Casts the root again; rootView and practiceLabel end up as one reference.
      return new PracticeLabelBinding((RelativeLayout) rootView, practiceLabel,
          practiceLabelTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
