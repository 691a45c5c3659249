/*
 * Holds typed references to the LinearLayout root of view_study_flashcard and to its progress bar
 * and flashcard view. inflate builds the tree and hands it to bind, which finds the progress bar
 * first and the flashcard view second. An instance is returned only when both exist.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.basics.flashcard.widget.MojoFlashcardView;
import com.dratetia.aquila.basics.flashcard.widget.MojoProgressbar;
import com.dratetia.study.R;

/**
 * Binds view_study_flashcard.xml.
 */
public final class InteractiveTableView implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull MojoProgressbar mojoProgressbar;

  public final @NonNull MojoFlashcardView mojoFlashcardView;

  /**
   * Reachable only from bind, so both child references are always non-null.
   */
  private InteractiveTableView(@NonNull LinearLayout rootView, @NonNull MojoProgressbar mojoProgressbar, @NonNull MojoFlashcardView mojoFlashcardView) {
    this.rootView = rootView;
    this.mojoProgressbar = mojoProgressbar;
    this.mojoFlashcardView = mojoFlashcardView;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull InteractiveTableView inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root carries no LayoutParams from its layout_ attributes until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  public static @NonNull InteractiveTableView inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attachment is done below by addView and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_study_flashcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull InteractiveTableView bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.mojo_progressbar;
      // The generic lookup casts on assignment; a view with this id of another class throws
      // ClassCastException.
      MojoProgressbar mojoProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (mojoProgressbar == null) {
        break missingId;
      }

      id = R.id.mojo_flashcard_view;
      MojoFlashcardView mojoFlashcardView = ViewBindings.findChildViewById(rootView, id);
      if (mojoFlashcardView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new InteractiveTableView((LinearLayout) rootView, mojoProgressbar, mojoFlashcardView);
    }
    // id holds whichever lookup failed, so a missing flashcard view is reported as
    // package:id/mojo_flashcard_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
