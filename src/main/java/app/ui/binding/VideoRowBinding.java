/*
 * Gives typed access to the children of the page_row_video layout. inflate creates the layout and
 * passes its root to bind, or a caller hands an existing root to bind directly. bind first takes
 * the root as a LinearLayout. It then finds each child by ID, casts it to its field's class and
 * builds the instance only once all were found; the first absent child ends the lookups and is
 * named in the thrown exception. The root is both the private root behind getRoot and the public
 * rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoRowBinding implements ViewBinding {
  /**
   * Same object as rootContainer; it stays private and is exposed through the ViewBinding getRoot
   * override.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by ID: bind assigns the root view itself here.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final MathMlTextView credit;

  /**
   * A plain TextView, not a MathMlTextView like the header and caption fields, so a layout change
   * to that class breaks the cast in bind.
   */
  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView figVideoThumbnail;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolderMcq;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  @NonNull
  public final LinearLayout linearHeader;

  /**
   * Bound from R.id.pageNumber.
   */
  @NonNull
  public final MathMlTextView pageNumber;

  /**
   * A RelativeLayout child found by R.id.relRootView; it is not the root of this binding, which is
   * a LinearLayout.
   */
  @NonNull
  public final RelativeLayout relRootView;

  @NonNull
  public final ImageView telreRaOverlayIcon;

  @NonNull
  public final ImageView telreRaView;

  @NonNull
  public final ImageView videoOverlayIcon;

  /**
   * Typed as ProgressBar, so the view with R.id.videoProgress must be a ProgressBar or a subclass,
   * or bind fails its cast.
   */
  @NonNull
  public final ProgressBar videoProgress;

  /**
   * A LinearLayout child found by R.id.videoRootLayout, separate from the root and from
   * relRootView.
   */
  @NonNull
  public final LinearLayout videoRootLayout;

  /**
   * Declared as plain View and bound from R.id.viewHighlightImage with no cast, so any widget
   * class with that ID is accepted.
   */
  @NonNull
  public final View highlightImage;

  /**
   * Private, so bind is the only way to get an instance; it stores each reference unchecked and
   * relies on bind having rejected nulls.
   */
  private VideoRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootContainer,
      @NonNull MathMlTextView caption, @NonNull MathMlTextView credit,
      @NonNull TextView duration, @NonNull ImageView figVideoThumbnail,
      @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameSyleVikHolder,
      @NonNull FrameLayout frameSyleVikHolderMcq, @NonNull MathMlTextView header1,
      @NonNull MathMlTextView header2, @NonNull LinearLayout linearHeader,
      @NonNull MathMlTextView pageNumber, @NonNull RelativeLayout relRootView,
      @NonNull ImageView telreRaOverlayIcon, @NonNull ImageView telreRaView,
      @NonNull ImageView videoOverlayIcon, @NonNull ProgressBar videoProgress,
      @NonNull LinearLayout videoRootLayout, @NonNull View highlightImage) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.caption = caption;
    this.credit = credit;
    this.duration = duration;
    this.figVideoThumbnail = figVideoThumbnail;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.frameSyleVikHolderMcq = frameSyleVikHolderMcq;
    this.header1 = header1;
    this.header2 = header2;
    this.linearHeader = linearHeader;
    this.pageNumber = pageNumber;
    this.relRootView = relRootView;
    this.telreRaOverlayIcon = telreRaOverlayIcon;
    this.telreRaView = telreRaView;
    this.videoOverlayIcon = videoOverlayIcon;
    this.videoProgress = videoProgress;
    this.videoRootLayout = videoRootLayout;
    this.highlightImage = highlightImage;
  }

  /**
   * Each found view is cast to its field's class, so a child with the right ID but another class
   * fails with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public static VideoRowBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one ends the block and is reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails at once
      // with ClassCastException and no child is searched.
      LinearLayout rootContainer = (LinearLayout) rootView;

      // id always holds the ID tried last. Example: if caption through frameSyleVikHolder are
      // present and frameSyleVikHolderMcq is absent, id is R.id.frameSyleVikHolderMcq at the break
      // and the message ends in id/frameSyleVikHolderMcq.
      id = R.id.caption;
      MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.credit;
      MathMlTextView credit = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (credit == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.figVideoThumbnail;
      ImageView figVideoThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (figVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolder;
      FrameLayout frameImageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolderMcq;
      FrameLayout frameSyleVikHolderMcq = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolderMcq == null) {
        break missingId;
      }

      id = R.id.header1;
      MathMlTextView header1 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.header2;
      MathMlTextView header2 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.relRootView;
      RelativeLayout relRootView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relRootView == null) {
        break missingId;
      }

      // The two telreRa lookups use IDs spelled exactly like their fields, R.id.telreRaOverlayIcon
      // and R.id.telreRaView, and both views must be ImageViews.
      id = R.id.telreRaOverlayIcon;
      ImageView telreRaOverlayIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (telreRaOverlayIcon == null) {
        break missingId;
      }

      id = R.id.telreRaView;
      ImageView telreRaView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (telreRaView == null) {
        break missingId;
      }

      id = R.id.videoOverlayIcon;
      ImageView videoOverlayIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoOverlayIcon == null) {
        break missingId;
      }

      id = R.id.videoProgress;
      ProgressBar videoProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      id = R.id.videoRootLayout;
      LinearLayout videoRootLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoRootLayout == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      View highlightImage = ViewBindings.findChildViewById(rootView, id);
      if (highlightImage == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootView is cast again for the private
      // root field.
      return new VideoRowBinding((LinearLayout) rootView, rootContainer, caption, credit, duration,
          figVideoThumbnail, frameImageViewHolder, frameSyleVikHolder, frameSyleVikHolderMcq,
          header1, header2, linearHeader, pageNumber, relRootView, telreRaOverlayIcon, telreRaView,
          videoOverlayIcon, videoProgress, videoRootLayout, highlightImage);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; attaching
    // is decided by the next step.
    View root = inflater.inflate(R.layout.page_row_video, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind throws, the parent already holds the new
      // view.
      parent.addView(root);
    }
    return bind(root);
  }
}
