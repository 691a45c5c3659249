/*
 * Gives typed access to the child views of the page_row_guided_example layout. inflate builds the
 * layout, adds it to a parent if asked, and binds it, while bind works on an existing view. bind
 * looks up the 13 required children in a fixed order and throws, naming the first ID it cannot
 * find. Only a complete set reaches the private constructor, whose final fields then stay fixed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class GuidedExampleRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final ImageView guidedExampleImage;

  @NonNull
  public final ImageView interactiveOverlay;

  /**
   * Both root and rootView hold the same cast LinearLayout. rootLayout below is a separate
   * RelativeLayout found among its descendants.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final View viewHighlightImage;

  @NonNull
  public final LinearLayout guidedExampleView;

  @NonNull
  public final LinearLayout linearHeader;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final MathMlTextView credit;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  @NonNull
  public final MathMlTextView pageNumber;

  private GuidedExampleRowBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameSyleVikHolder,
      @NonNull ImageView guidedExampleImage, @NonNull ImageView interactiveOverlay,
      @NonNull LinearLayout root, @NonNull RelativeLayout rootLayout,
      @NonNull View viewHighlightImage,
      @NonNull LinearLayout guidedExampleView, @NonNull LinearLayout linearHeader,
      @NonNull MathMlTextView caption, @NonNull MathMlTextView credit,
      @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
      @NonNull MathMlTextView pageNumber) {
    this.rootView = rootView;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.guidedExampleImage = guidedExampleImage;
    this.interactiveOverlay = interactiveOverlay;
    this.root = root;
    this.rootLayout = rootLayout;
    this.viewHighlightImage = viewHighlightImage;
    this.guidedExampleView = guidedExampleView;
    this.linearHeader = linearHeader;
    this.caption = caption;
    this.credit = credit;
    this.header1 = header1;
    this.header2 = header2;
    this.pageNumber = pageNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so that the returned view is the row rather than the parent,
   * while parent still shapes the layout params. The row is added only when attachToParent is
   * true, and then bound, so a missing ID fails immediately.
   */
  @NonNull
  public static GuidedExampleRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_row_guided_example, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view must be a LinearLayout, or the next cast throws ClassCastException before any lookup.
   * On success every field is set; otherwise an exception is thrown.
   */
  @NonNull
  public static GuidedExampleRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the exception can name the missing one.
    int id;
    // A failed lookup breaks out with id set to the missing view's ID and skips construction. A
    // full run returns inside the block, so the code after it handles only failure.
    missingId: {
      LinearLayout root = (LinearLayout) rootView;

      // The order of these checks decides which ID is reported. If caption and header1 are both
      // missing, caption is checked first and only caption is named.
      id = R.id.caption;
      MathMlTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.credit;
      MathMlTextView credit = ViewBindings.findChildViewById(rootView, id);
      if (credit == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolder;
      FrameLayout frameImageViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
        break missingId;
      }

      // These two IDs fill guidedExampleImage and guidedExampleView, so renaming either ID means
      // changing these lookups, not the fields.
      id = R.id.priroFenImage;
      ImageView guidedExampleImage = ViewBindings.findChildViewById(rootView, id);
      if (guidedExampleImage == null) {
        break missingId;
      }

      id = R.id.priroFenView;
      LinearLayout guidedExampleView = ViewBindings.findChildViewById(rootView, id);
      if (guidedExampleView == null) {
        break missingId;
      }

      id = R.id.header1;
      MathMlTextView header1 = ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.header2;
      MathMlTextView header2 = ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.iv_interactive_overlay;
      ImageView interactiveOverlay = ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlay == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout linearHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      MathMlTextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      // Looked up among the descendants of rootView, so this must be an inner view; the root's own
      // ID would not match.
      id = R.id.rootLayout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      View viewHighlightImage = ViewBindings.findChildViewById(rootView, id);
      if (viewHighlightImage == null) {
        break missingId;
      }

      // Reached only when all 13 lookups succeeded. Constructor arguments go by position, and
      // several share a type, so their order must match the parameter list exactly.
      return new GuidedExampleRowBinding((LinearLayout) rootView, frameImageViewHolder,
          frameSyleVikHolder, guidedExampleImage, interactiveOverlay, root, rootLayout,
          viewHighlightImage, guidedExampleView, linearHeader, caption, credit, header1,
          header2, pageNumber);
    }
    // getResourceName turns the stored ID into its full resource name, so the message names the
    // exact view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
