/*
 * Gives typed access to the children of the page_row_timeline layout. inflate creates the layout
 * and passes its root to bind, or a caller hands an existing root to bind directly. bind first
 * takes the root as a LinearLayout. It then finds each child by ID, casts it and builds the
 * instance only if all were found; otherwise it throws with the absent child's resource name. The
 * root is both the private root behind getRoot and the public rootContainer.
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

public final class TimelineRowBinding implements ViewBinding {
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

  /**
   * Bound from R.id.credit.
   */
  @NonNull
  public final MathMlTextView credit;

  @NonNull
  public final TextView equation;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  @NonNull
  public final ImageView interactiveOverlay;

  @NonNull
  public final LinearLayout linearHeader;

  /**
   * Bound from R.id.pageNumber, unlike the slideshow and survey bindings, which use
   * R.id.tv_page_number.
   */
  @NonNull
  public final MathMlTextView pageNumber;

  /**
   * A RelativeLayout child found by R.id.rootLayout; it is not the root of this binding, which is
   * a LinearLayout.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView timelineImage;

  @NonNull
  public final LinearLayout timelineView;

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
  private TimelineRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootContainer, @NonNull MathMlTextView caption,
      @NonNull MathMlTextView credit, @NonNull TextView equation,
      @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameSyleVikHolder,
      @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
      @NonNull ImageView interactiveOverlay, @NonNull LinearLayout linearHeader,
      @NonNull MathMlTextView pageNumber, @NonNull RelativeLayout rootLayout,
      @NonNull ImageView timelineImage, @NonNull LinearLayout timelineView,
      @NonNull View highlightImage) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.caption = caption;
    this.credit = credit;
    this.equation = equation;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.header1 = header1;
    this.header2 = header2;
    this.interactiveOverlay = interactiveOverlay;
    this.linearHeader = linearHeader;
    this.pageNumber = pageNumber;
    this.rootLayout = rootLayout;
    this.timelineImage = timelineImage;
    this.timelineView = timelineView;
    this.highlightImage = highlightImage;
  }

  /**
   * A child with the right ID but another class fails its cast with ClassCastException instead of
   * reaching the null check.
   */
  @NonNull
  public static TimelineRowBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one ends the block and is reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails at once
      // with ClassCastException and never produces the missing-view message.
      LinearLayout rootContainer = (LinearLayout) rootView;

      // id always holds the ID tried last. Example: if caption through pageNumber are present and
      // rootLayout is absent, id is R.id.rootLayout at the break and the message ends in
      // id/rootLayout.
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

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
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

      id = R.id.rootLayout;
      RelativeLayout rootLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.timelineImage;
      ImageView timelineImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (timelineImage == null) {
        break missingId;
      }

      id = R.id.timelineView;
      LinearLayout timelineView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (timelineView == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      View highlightImage = ViewBindings.findChildViewById(rootView, id);
      if (highlightImage == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootView is cast again for the private
      // root field.
      return new TimelineRowBinding((LinearLayout) rootView, rootContainer, caption, credit,
          equation, frameImageViewHolder, frameSyleVikHolder, header1, header2, interactiveOverlay,
          linearHeader, pageNumber, rootLayout, timelineImage, timelineView, highlightImage);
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
  public static TimelineRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.page_row_timeline, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind throws, the parent already holds the new
      // view.
      parent.addView(root);
    }
    return bind(root);
  }
}
