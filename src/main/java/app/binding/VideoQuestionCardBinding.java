/*
 * Binds the video question card layout. Its FrameLayout root holds a radio group of choices, a
 * container, MathML-capable label and question texts, a placeholder image, a submit text view and
 * a video thumbnail. inflate() creates the root unattached, adds it to the parent if asked, and
 * delegates to bind(). bind() resolves all seven children by id in declaration order and only then
 * calls the private constructor, so every public field of a built binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.R;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView;

public final class VideoQuestionCardBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioGroup choiceContainer;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MathMlTextView label;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final MathMlTextView question;

  @NonNull
  public final TextView submit;

  @NonNull
  public final VideoThumbnailView thumbnailView;

  private VideoQuestionCardBinding(@NonNull FrameLayout rootView,
      @NonNull RadioGroup choiceContainer, @NonNull LinearLayout container,
      @NonNull MathMlTextView label, @NonNull ImageView placeholder,
      @NonNull MathMlTextView question, @NonNull TextView submit,
      @NonNull VideoThumbnailView thumbnailView) {
    this.rootView = rootView;
    this.choiceContainer = choiceContainer;
    this.container = container;
    this.label = label;
    this.placeholder = placeholder;
    this.question = question;
    this.submit = submit;
    this.thumbnailView = thumbnailView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoQuestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps root as the inflated card, rather
    // than the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.view_video_question_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoQuestionCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error message can name the missing view.
    int id;
    missingId: {
      id = R.id.choiceContainer;
      // findChildViewById searches the descendants of rootView. A null result sends control past
      // the block, with id naming this view.
      RadioGroup choiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (choiceContainer == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.label;
      MathMlTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.question;
      MathMlTextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.thumbnailView;
      VideoThumbnailView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all seven lookups succeed. A root of another type
      // therefore reports any missing children first, and otherwise fails here with
      // ClassCastException.
      return new VideoQuestionCardBinding((FrameLayout) rootView, choiceContainer, container, label,
          placeholder, question, submit, thumbnailView);
    }
    // id is the first lookup that failed, for example R.id.label when choiceContainer and
    // container were found. getResourceName turns it into a package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
