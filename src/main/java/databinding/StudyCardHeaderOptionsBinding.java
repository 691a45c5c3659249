/*
 * Gives typed access to the LinearLayout root of study_card_header_options and to its title text
 * and its create and edit buttons, both AppCompatTextView. inflate creates the tree and passes it
 * to bind, which finds the title, then create, then edit. An instance is built only when all three
 * are found, so callers can use the public fields without null checks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.study.R;

/**
 * Binds study_card_header_options.xml.
 */
public final class StudyCardHeaderOptionsBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull TextView txtTitle;

  public final @NonNull AppCompatTextView btnFlashcardCreate;

  public final @NonNull AppCompatTextView btnFlashcardEdit;

  /**
   * Private, leaving bind as the only way to create an instance.
   */
  private StudyCardHeaderOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView txtTitle, @NonNull AppCompatTextView btnFlashcardCreate, @NonNull AppCompatTextView btnFlashcardEdit) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
    this.btnFlashcardCreate = btnFlashcardCreate;
    this.btnFlashcardEdit = btnFlashcardEdit;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull StudyCardHeaderOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams from its layout_ attributes until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  public static @NonNull StudyCardHeaderOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call so that bind receives the options root; with
    // attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.study_card_header_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull StudyCardHeaderOptionsBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.btn_flashcard_create;
      // The lookup's generic result is cast on assignment; a view with this id that is not an
      // AppCompatTextView throws ClassCastException.
      AppCompatTextView btnFlashcardCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnFlashcardCreate == null) {
        break missingId;
      }

      id = R.id.btn_flashcard_edit;
      AppCompatTextView btnFlashcardEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnFlashcardEdit == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new StudyCardHeaderOptionsBinding((LinearLayout) rootView, txtTitle, btnFlashcardCreate, btnFlashcardEdit);
    }
    // If both buttons are missing, only btn_flashcard_create is named, since the lookup stops at
    // the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
