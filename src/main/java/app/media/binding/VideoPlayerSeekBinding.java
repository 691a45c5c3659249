/*
 * Holds typed references to the seek layout's progress bar, time bar and chapter marker group
 * under its FrameLayout root. Both inflate overloads inflate the layout and pass its root to bind,
 * which looks up each child by id and builds the binding only when all three are found.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.common.ui.widget.video.VideoChapterMarkerGroup;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.video.widget.VideoPlayerProgressBar;
import com.dratetia.aquila.media.video.widget.VideoPlayerTimeBar;

/**
 * Binds view_video_player_seek.xml.
 */
public final class VideoPlayerSeekBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull VideoPlayerProgressBar progressBar;

  public final @NonNull VideoPlayerTimeBar timeBar;

  public final @NonNull VideoChapterMarkerGroup videoChapterMarkerGroup;

  private VideoPlayerSeekBinding(@NonNull FrameLayout rootView, @NonNull VideoPlayerProgressBar progressBar, @NonNull VideoPlayerTimeBar timeBar, @NonNull VideoChapterMarkerGroup videoChapterMarkerGroup) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.timeBar = timeBar;
    this.videoChapterMarkerGroup = videoChapterMarkerGroup;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a
   * container.
   */
  public static @NonNull VideoPlayerSeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull VideoPlayerSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards; parent must be non-null when
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.view_video_player_seek, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull VideoPlayerSeekBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id naming the first
    // missing child, and the lookups after it are skipped.
    missingId: {
      id = R.id.progressBar;
      VideoPlayerProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.timeBar;
      VideoPlayerTimeBar timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      id = R.id.videoChapterMarkerGroup;
      VideoChapterMarkerGroup videoChapterMarkerGroup = ViewBindings.findChildViewById(rootView, id);
      if (videoChapterMarkerGroup == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new VideoPlayerSeekBinding((FrameLayout) rootView, progressBar, timeBar, videoChapterMarkerGroup);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
