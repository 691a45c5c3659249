/*
 * Binds the views of the activity_audio_recorder layout, whose root is a RelativeLayout, to typed
 * fields. All thirteen child views are required: bind looks them up in a fixed order and stops at
 * the first missing one, throwing a NullPointerException that names its resource id. The toolbar
 * and the progress bar are included layouts, so each is held as its own nested binding,
 * ToolbarBinding and ProgressBarBinding, instead of a plain view.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.audio.widget.AudioVisualiser;

/**
 * A view binding class for the XML layout file.
 * One can use it to access the views in the layout.
 */
public final class AudioRecorderBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the inflated layout; bind casts the given view to RelativeLayout only after every
   * child lookup succeeds.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding, not a view; the toolbar's own views are reached through its fields.
   */
  @NonNull
  public final ToolbarBinding assessmentToolbarLayout;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final RelativeLayout recordLayout;

  @NonNull
  public final TextView recordTimerText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView save;

  @NonNull
  public final FrameLayout visualiserParent;

  @NonNull
  public final HorizontalScrollView visualiserScroller;

  @NonNull
  public final AudioVisualiser visualizer;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final ImageView waveFormIndicator;

  /**
   * Private, so instances come only from bind, which has checked every argument for null.
   */
  private AudioRecorderBinding(@NonNull RelativeLayout rootView,
      @NonNull ToolbarBinding assessmentToolbarLayout, @NonNull ImageButton playButton,
      @NonNull ProgressBarBinding progressBar, @NonNull ImageButton recordButton,
      @NonNull RelativeLayout recordLayout, @NonNull TextView recordTimerText,
      @NonNull RecyclerView recyclerView, @NonNull TextView save,
      @NonNull FrameLayout visualiserParent, @NonNull HorizontalScrollView visualiserScroller,
      @NonNull AudioVisualiser visualizer, @NonNull TextView warningText,
      @NonNull ImageView waveFormIndicator) {
    this.rootView = rootView;
    this.assessmentToolbarLayout = assessmentToolbarLayout;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.recordButton = recordButton;
    this.recordLayout = recordLayout;
    this.recordTimerText = recordTimerText;
    this.recyclerView = recyclerView;
    this.save = save;
    this.visualiserParent = visualiserParent;
    this.visualiserScroller = visualiserScroller;
    this.visualizer = visualizer;
    this.warningText = warningText;
    this.waveFormIndicator = waveFormIndicator;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating; with true and a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_audio_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioRecorderBinding bind(@NonNull View rootView) {
    // Tracks which required id is being looked up so the error can name it.
    int id;
    missingId: {
      // Lookups run in this order, so with two views missing the message names the one checked
      // first, for example playButton before save.
      id = R.id.assessment_toolbar_layout;
      View assessmentToolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_assessmentToolbarLayout = ToolbarBinding.bind(assessmentToolbarLayout);

      id = R.id.playButton;
      ImageButton playButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // Looked up as a plain View because only the nested binding below needs its concrete type.
      View progressBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = R.id.recordButton;
      ImageButton recordButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.record_layout;
      RelativeLayout recordLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }

      id = R.id.recordTimerText;
      TextView recordTimerText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recordTimerText == null) {
        break missingId;
      }

      // Required like the rest; no adapter or layout manager is set here.
      id = R.id.recycler_view;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.visualiserParent;
      FrameLayout visualiserParent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (visualiserParent == null) {
        break missingId;
      }

      id = R.id.visualiserScroller;
      HorizontalScrollView visualiserScroller = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (visualiserScroller == null) {
        break missingId;
      }

      id = R.id.visualizer;
      // AudioVisualiser is a custom view class; a view of a different class under this id fails
      // the assignment with ClassCastException.
      AudioVisualiser visualizer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (visualizer == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.waveFormIndicator;
      ImageView waveFormIndicator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (waveFormIndicator == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views.
      return new AudioRecorderBinding((RelativeLayout) rootView, binding_assessmentToolbarLayout,
          playButton, binding_progressBar, recordButton, recordLayout, recordTimerText,
          recyclerView, save, visualiserParent, visualiserScroller, visualizer, warningText,
          waveFormIndicator);
    }
    // getResourceName turns the failed int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
