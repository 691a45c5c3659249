/*
 * Gives typed access to the view_video_transcript_item layout, whose root is a LinearLayout.
 * inflate builds the tree and calls bind, which finds the two text views by id and uses the root
 * itself as transcriptLine, passing all of them to the private constructor. A missing id ends
 * binding with a NullPointerException naming it.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

/**
 * 视图封装类
 */
public final class VideoTranscriptItemBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final android.widget.LinearLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.TextView startTime;

  /**
   * Always the same LinearLayout as the root from getRoot, since bind takes it from the root
   * rather than by id.
   */
  @androidx.annotation.NonNull
  public final android.widget.LinearLayout transcriptLine;

  @androidx.annotation.NonNull
  public final android.widget.TextView transcriptText;

  private VideoTranscriptItemBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
      @androidx.annotation.NonNull android.widget.TextView startTime,
      @androidx.annotation.NonNull android.widget.LinearLayout transcriptLine,
      @androidx.annotation.NonNull android.widget.TextView transcriptText) {
    this.rootView = rootView;
    this.startTime = startTime;
    this.transcriptLine = transcriptLine;
    this.transcriptText = transcriptText;
  }

  @Override
  @androidx.annotation.NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true. Otherwise it only serves the inflater for
   * building the root's layout params.
   */
  @androidx.annotation.NonNull
  public static VideoTranscriptItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_video_transcript_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing row tree whose root is a LinearLayout. Rebinding the same tree returns the
   * same view objects in a new wrapper.
   */
  @androidx.annotation.NonNull
  public static VideoTranscriptItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.startTime;
      android.widget.TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      // The root serves as transcriptLine with no lookup. A root of another class throws
      // ClassCastException here once startTime has been found.
      android.widget.LinearLayout transcriptLine = (android.widget.LinearLayout) rootView;

      id = R.id.transcriptText;
      android.widget.TextView transcriptText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptText == null) {
        break missingId;
      }

      return new VideoTranscriptItemBinding((android.widget.LinearLayout) rootView, startTime,
          transcriptLine, transcriptText);
    }
    // id holds whichever of startTime or transcriptText was not found, and its resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
