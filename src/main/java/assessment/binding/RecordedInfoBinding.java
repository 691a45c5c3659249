/*
 * Inflates or binds the view_recorded_info layout, whose RelativeLayout root holds a
 * ContextualAudioPlayerView, three nested RelativeLayouts, two buttons and two text views. Both
 * inflate overloads end in bind, which looks up each child in order and either returns a full
 * binding or throws with the first missing id. rootContainer is the root itself rather than a
 * looked-up child, so it and getRoot return the same object.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.audio.ui.widget.ContextualAudioPlayerView;
import com.dratetia.assessment.R;

public final class RecordedInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ContextualAudioPlayerView assessmentAudioLayout;

  @NonNull
  public final RelativeLayout audioLayout;

  @NonNull
  public final RelativeLayout childLayout;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView fileDuration;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final TextView recordFileText;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final Button uploadButton;

  private RecordedInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ContextualAudioPlayerView assessmentAudioLayout,
      @NonNull RelativeLayout audioLayout, @NonNull RelativeLayout childLayout,
      @NonNull Button deleteButton, @NonNull TextView fileDuration,
      @NonNull RelativeLayout parentLayout, @NonNull TextView recordFileText,
      @NonNull RelativeLayout rootContainer, @NonNull Button uploadButton) {
    this.rootView = rootView;
    this.assessmentAudioLayout = assessmentAudioLayout;
    this.audioLayout = audioLayout;
    this.childLayout = childLayout;
    this.deleteButton = deleteButton;
    this.fileDuration = fileDuration;
    this.parentLayout = parentLayout;
    this.recordFileText = recordFileText;
    this.rootContainer = rootContainer;
    this.uploadButton = uploadButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached view. With no parent given, the layout parameters written on the root in
   * the layout file are not applied.
   */
  @NonNull
  public static RecordedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to inflate with attachToRoot false lets the inflater build layout params for
   * that parent without attaching. Attaching is then done by addView, so attachToParent true needs
   * a non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static RecordedInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_recorded_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing, the new view has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static RecordedInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.assessment_audio_layout;
      ContextualAudioPlayerView assessmentAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (assessmentAudioLayout == null) {
        break missingId;
      }

      id = R.id.audio_layout;
      RelativeLayout audioLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioLayout == null) {
        break missingId;
      }

      id = R.id.child_layout;
      RelativeLayout childLayout = ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.fileDuration;
      TextView fileDuration = ViewBindings.findChildViewById(rootView, id);
      if (fileDuration == null) {
        break missingId;
      }

      id = R.id.parent_layout;
      RelativeLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.recordFileText;
      TextView recordFileText = ViewBindings.findChildViewById(rootView, id);
      if (recordFileText == null) {
        break missingId;
      }

      // The root cast happens here, in the middle of the lookups. A non-RelativeLayout root whose
      // first seven children exist therefore fails with ClassCastException before upload_button is
      // checked.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.upload_button;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      return new RecordedInfoBinding((RelativeLayout) rootView, assessmentAudioLayout, audioLayout,
          childLayout, deleteButton, fileDuration, parentLayout, recordFileText, rootContainer,
          uploadButton);
    }
    // Reached only by a break, with id holding the child that failed, for example upload_button
    // when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
