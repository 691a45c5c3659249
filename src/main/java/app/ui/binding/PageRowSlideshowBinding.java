/*
 * Gives typed access to the children of the page_row_slideshow layout so callers can reach them
 * without repeated lookups. Either inflate creates the layout and hands the new root to bind, or a
 * caller passes an already inflated root straight to bind. bind finds each child by ID, casts it
 * to its field's class and passes them all to the private constructor, so an instance exists only
 * when every required child was found. The root must be a LinearLayout and is kept twice, as the
 * private root that getRoot returns and as the public rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PageRowSlideshowBinding implements ViewBinding {
  /**
   * Same object as rootContainer; it stays private and is exposed through the ViewBinding getRoot
   * override.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final TextView equation;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameImageViewHolderHighlight;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final FrameLayout frameVideoViewHolder;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  /**
   * Bound from R.id.iv_interactive_overlay; interactiveOverlayVideo below comes from
   * R.id.iv_interactive_overlay_video.
   */
  @NonNull
  public final ImageView interactiveOverlay;

  @NonNull
  public final ImageView interactiveOverlayVideo;

  @NonNull
  public final LinearLayout linearHeader;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this is the same LinearLayout
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout slideShowView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final RelativeLayout thumbnailContainer;

  /**
   * Bound from R.id.tv_page_number, not from an ID named pageNumber, so renaming the ID in the
   * layout means changing bind.
   */
  @NonNull
  public final MathMlTextView pageNumber;

  /**
   * Bound from R.id.txtCreditSource.
   */
  @NonNull
  public final MathMlTextView creditSource;

  @NonNull
  public final ImageView videoThumbnail;

  @NonNull
  public final RelativeLayout videoThumbnailContainer;

  /**
   * Declared as plain View and bound from R.id.viewHighlightImageThumbnail with no cast, so a
   * child of any widget class with that ID is accepted.
   */
  @NonNull
  public final View highlightImageThumbnail;

  /**
   * Bound from R.id.viewHighlightVideoThumbnail and, like highlightImageThumbnail, accepted
   * without a cast.
   */
  @NonNull
  public final View highlightVideoThumbnail;

  /**
   * Private, so bind is the only way to get an instance; it stores each reference unchecked and
   * relies on bind having rejected every null.
   */
  private PageRowSlideshowBinding(@NonNull LinearLayout rootView,
      @NonNull MathMlTextView caption, @NonNull TextView equation,
      @NonNull FrameLayout frameImageViewHolder,
      @NonNull FrameLayout frameImageViewHolderHighlight,
      @NonNull FrameLayout frameSyleVikHolder, @NonNull FrameLayout frameVideoViewHolder,
      @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
      @NonNull ImageView interactiveOverlay, @NonNull ImageView interactiveOverlayVideo,
      @NonNull LinearLayout linearHeader, @NonNull LinearLayout rootContainer,
      @NonNull LinearLayout slideShowView, @NonNull ImageView thumbnail,
      @NonNull RelativeLayout thumbnailContainer, @NonNull MathMlTextView pageNumber,
      @NonNull MathMlTextView creditSource, @NonNull ImageView videoThumbnail,
      @NonNull RelativeLayout videoThumbnailContainer, @NonNull View highlightImageThumbnail,
      @NonNull View highlightVideoThumbnail) {
    this.rootView = rootView;
    this.caption = caption;
    this.equation = equation;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameImageViewHolderHighlight = frameImageViewHolderHighlight;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.frameVideoViewHolder = frameVideoViewHolder;
    this.header1 = header1;
    this.header2 = header2;
    this.interactiveOverlay = interactiveOverlay;
    this.interactiveOverlayVideo = interactiveOverlayVideo;
    this.linearHeader = linearHeader;
    this.rootContainer = rootContainer;
    this.slideShowView = slideShowView;
    this.thumbnail = thumbnail;
    this.thumbnailContainer = thumbnailContainer;
    this.pageNumber = pageNumber;
    this.creditSource = creditSource;
    this.videoThumbnail = videoThumbnail;
    this.videoThumbnailContainer = videoThumbnailContainer;
    this.highlightImageThumbnail = highlightImageThumbnail;
    this.highlightVideoThumbnail = highlightVideoThumbnail;
  }

  /**
   * Works on any inflated page_row_slideshow root, for example one reused by a list. Each found
   * view is cast to its field's class, so a child that has the right ID but another class fails
   * with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public static PageRowSlideshowBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one ends the block and is reported by name.
    int id;
    // id always holds the ID tried last, so after a break it names the child that was absent.
    // Example: if caption through header1 are present and header2 is absent, the break leaves id
    // equal to R.id.header2 and the message ends in id/header2.
    missingId: {
      id = R.id.caption;
      MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.equation;
      TextView equation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (equation == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolder;
      FrameLayout frameImageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolderHighlight;
      FrameLayout frameImageViewHolderHighlight = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolderHighlight == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
        break missingId;
      }

      id = R.id.frameVideoViewHolder;
      FrameLayout frameVideoViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameVideoViewHolder == null) {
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

      id = R.id.iv_interactive_overlay;
      ImageView interactiveOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlay == null) {
        break missingId;
      }

      id = R.id.iv_interactive_overlay_video;
      ImageView interactiveOverlayVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlayVideo == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      // The root is cast here, partway through the lookups. A root that is not a LinearLayout
      // therefore raises ClassCastException only after caption through linearHeader were all
      // found; a missing child among those is reported first.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.slideShowView;
      LinearLayout slideShowView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (slideShowView == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      RelativeLayout thumbnailContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.tv_page_number;
      MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.txtCreditSource;
      MathMlTextView creditSource = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (creditSource == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      ImageView videoThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = R.id.videoThumbnailContainer;
      RelativeLayout videoThumbnailContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.viewHighlightImageThumbnail;
      View highlightImageThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (highlightImageThumbnail == null) {
        break missingId;
      }

      id = R.id.viewHighlightVideoThumbnail;
      View highlightVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (highlightVideoThumbnail == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootView is cast again for the private
      // root field.
      return new PageRowSlideshowBinding((LinearLayout) rootView, caption, equation,
          frameImageViewHolder, frameImageViewHolderHighlight, frameSyleVikHolder,
          frameVideoViewHolder, header1, header2, interactiveOverlay, interactiveOverlayVideo,
          linearHeader, rootContainer, slideShowView, thumbnail, thumbnailContainer, pageNumber,
          creditSource, videoThumbnail, videoThumbnailContainer, highlightImageThumbnail,
          highlightVideoThumbnail);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageRowSlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; attaching
    // is decided by the next step.
    View root = inflater.inflate(R.layout.page_row_slideshow, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the parent already holds the
      // new view.
      parent.addView(root);
    }
    return bind(root);
  }
}
