/*
 * Holds typed references to the LinearLayout root of view_study_recent_score and to three
 * AppCompatTextView children: all-flashcards, all-match and review. inflate builds the view tree
 * and hands it to bind. bind checks the children in that order and returns an instance only when
 * every one is found. getRoot gives back the root view for placing in a container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.study.R;

/**
 * Binds view_study_recent_score.xml.
 */
public final class BookTocUtils implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull AppCompatTextView btnAllFlashcards;

  public final @NonNull AppCompatTextView btnAllMatch;

  public final @NonNull AppCompatTextView btnReview;

  private BookTocUtils(@NonNull LinearLayout rootView, @NonNull AppCompatTextView btnAllFlashcards, @NonNull AppCompatTextView btnAllMatch, @NonNull AppCompatTextView btnReview) {
    this.rootView = rootView;
    this.btnAllFlashcards = btnAllFlashcards;
    this.btnAllMatch = btnAllMatch;
    this.btnReview = btnReview;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull BookTocUtils inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull BookTocUtils inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape LayoutParams; the root is attached below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_study_recent_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull BookTocUtils bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_all_flashcards;
      // The lookup is generic, so the assignment casts; a child with this id but of another View
      // class throws ClassCastException here instead of the missing-id exception.
      AppCompatTextView btnAllFlashcards = ViewBindings.findChildViewById(rootView, id);
      if (btnAllFlashcards == null) {
        break missingId;
      }

      id = R.id.btn_all_match;
      AppCompatTextView btnAllMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnAllMatch == null) {
        break missingId;
      }

      id = R.id.btn_review;
      AppCompatTextView btnReview = ViewBindings.findChildViewById(rootView, id);
      if (btnReview == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout or this cast throws ClassCastException.
      return new BookTocUtils((LinearLayout) rootView, btnAllFlashcards, btnAllMatch, btnReview);
    }
    // If several children are missing, only the first in lookup order is named; with both
    // btn_all_match and btn_review absent, only btn_all_match is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
