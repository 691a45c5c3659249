/*
 * Gives row code direct, typed access to every child view of the page_row_figure layout, so it
 * does not have to look views up again. An instance comes from one of two static methods. inflate
 * builds the layout, adds it to a parent if asked, and then binds it. bind works on a view that is
 * already inflated. bind looks up each required child by ID in a fixed order, stops at the first
 * one that is absent, and throws an exception naming it. Only when every lookup succeeds does the
 * private constructor store the views, and its final fields never change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.codesnippet.LineNumberTextView;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.assessment.citeassessment.embeddedassessment.EmbeddedAccountingTableView;

public final class FigureRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmbeddedAccountingTableView accountingTable;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final FrameLayout frameButtonWidget;

  @NonNull
  public final FrameLayout frameCodeSnippetAssessment;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameMathml;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final ImageView imgFigure;

  @NonNull
  public final ImageView imgInteractive;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final View viewHighlightImage;

  @NonNull
  public final HorizontalScrollView codeLayout;

  @NonNull
  public final SelectableTextView codeNoHighlightView;

  @NonNull
  public final LinearLayout codeSnippetParent;

  @NonNull
  public final LineNumberTextView codeSnippetView;

  @NonNull
  public final LinearLayout linearHeader;

  @NonNull
  public final MathMlTextView txtButtonWidget;

  @NonNull
  public final MathMlTextView txtCaption;

  @NonNull
  public final MathMlTextView txtContent;

  @NonNull
  public final MathMlTextView txtCreditSource;

  @NonNull
  public final MathMlTextView txtHeader1;

  @NonNull
  public final MathMlTextView txtHeader2;

  @NonNull
  public final TextView txtInfo;

  @NonNull
  public final MathMlTextView txtMathml;

  @NonNull
  public final MathMlTextView txtPageNumber;

  /**
   * Every argument has already been looked up and checked for null. The parameter order differs
   * from the order in which bind finds the views, and many parameters share a type, so arguments
   * swapped by position would still compile and bind the wrong views.
   */
  private FigureRowBinding(@NonNull LinearLayout rootView,
      @NonNull EmbeddedAccountingTableView accountingTable, @NonNull ImageView errorImage,
      @NonNull FrameLayout frameButtonWidget, @NonNull FrameLayout frameCodeSnippetAssessment,
      @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameMathml,
      @NonNull FrameLayout frameSyleVikHolder, @NonNull ImageView imgFigure,
      @NonNull ImageView imgInteractive, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout parentLayout, @NonNull LinearLayout root,
      @NonNull ImageView placeholder, @NonNull View viewHighlightImage,
      @NonNull HorizontalScrollView codeLayout, @NonNull SelectableTextView codeNoHighlightView,
      @NonNull LinearLayout codeSnippetParent, @NonNull LineNumberTextView codeSnippetView,
      @NonNull LinearLayout linearHeader,
      @NonNull MathMlTextView txtButtonWidget, @NonNull MathMlTextView txtCaption,
      @NonNull MathMlTextView txtContent, @NonNull MathMlTextView txtCreditSource,
      @NonNull MathMlTextView txtHeader1, @NonNull MathMlTextView txtHeader2,
      @NonNull TextView txtInfo, @NonNull MathMlTextView txtMathml,
      @NonNull MathMlTextView txtPageNumber) {
    this.rootView = rootView;
    this.accountingTable = accountingTable;
    this.errorImage = errorImage;
    this.frameButtonWidget = frameButtonWidget;
    this.frameCodeSnippetAssessment = frameCodeSnippetAssessment;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameMathml = frameMathml;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.imgFigure = imgFigure;
    this.imgInteractive = imgInteractive;
    this.infoLayout = infoLayout;
    this.parentLayout = parentLayout;
    this.root = root;
    this.placeholder = placeholder;
    this.viewHighlightImage = viewHighlightImage;
    this.codeLayout = codeLayout;
    this.codeNoHighlightView = codeNoHighlightView;
    this.codeSnippetParent = codeSnippetParent;
    this.codeSnippetView = codeSnippetView;
    this.linearHeader = linearHeader;
    this.txtButtonWidget = txtButtonWidget;
    this.txtCaption = txtCaption;
    this.txtContent = txtContent;
    this.txtCreditSource = txtCreditSource;
    this.txtHeader1 = txtHeader1;
    this.txtHeader2 = txtHeader2;
    this.txtInfo = txtInfo;
    this.txtMathml = txtMathml;
    this.txtPageNumber = txtPageNumber;
  }

  /**
   * Meets the ViewBinding contract by returning the LinearLayout that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FigureRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit that
    // parent while still returning the row view itself, not the parent. The row is then added to
    // the parent by hand, and only when asked.
    View root = inflater.inflate(R.layout.page_row_figure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding straight after inflating means a layout that lacks any required ID fails here, at
    // inflate time.
    return bind(root);
  }

  /**
   * Turns an already inflated page_row_figure view into a binding. It either returns a binding
   * with every field set or throws; it never returns a partial binding.
   */
  @NonNull
  public static FigureRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the exception can name the missing one.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // view's ID, which skips construction. A full run returns from inside the block, so the code
    // after it runs only on failure. The label and the String below share the name missingId,
    // which compiles because labels and variables live in separate namespaces.
    missingId: {
      // If rootView is not a LinearLayout, this cast throws ClassCastException before any child
      // lookup runs.
      LinearLayout root = (LinearLayout) rootView;

      // findChildViewById searches the descendants of rootView, not rootView itself. Lookups run
      // in ASCII order of ID name, and that order decides which ID is reported when several are
      // missing. For example, if imgFigure and txtCaption are both absent, the imgFigure check
      // comes first, breaks, and only imgFigure is named.
      id = R.id.codeLayout;
      HorizontalScrollView codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.codeNoHighlightView;
      SelectableTextView codeNoHighlightView = ViewBindings.findChildViewById(rootView, id);
      if (codeNoHighlightView == null) {
        break missingId;
      }

      id = R.id.codeSnippetParent;
      LinearLayout codeSnippetParent = ViewBindings.findChildViewById(rootView, id);
      if (codeSnippetParent == null) {
        break missingId;
      }

      id = R.id.codeSnippetView;
      LineNumberTextView codeSnippetView = ViewBindings.findChildViewById(rootView, id);
      if (codeSnippetView == null) {
        break missingId;
      }

      // This ID differs from its field name: it fills accountingTable. Renaming the ID in the
      // layout means changing this line, not the field.
      id = R.id.embeddedAccountingTableView;
      EmbeddedAccountingTableView accountingTable = ViewBindings.findChildViewById(rootView, id);
      if (accountingTable == null) {
        break missingId;
      }

      id = R.id.error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.frameButtonWidget;
      FrameLayout frameButtonWidget = ViewBindings.findChildViewById(rootView, id);
      if (frameButtonWidget == null) {
        break missingId;
      }

      id = R.id.frameCodeSnippetAssessment;
      FrameLayout frameCodeSnippetAssessment = ViewBindings.findChildViewById(rootView, id);
      if (frameCodeSnippetAssessment == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolder;
      FrameLayout frameImageViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.frameMathml;
      FrameLayout frameMathml = ViewBindings.findChildViewById(rootView, id);
      if (frameMathml == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
        break missingId;
      }

      id = R.id.imgFigure;
      ImageView imgFigure = ViewBindings.findChildViewById(rootView, id);
      if (imgFigure == null) {
        break missingId;
      }

      id = R.id.imgInteractive;
      ImageView imgInteractive = ViewBindings.findChildViewById(rootView, id);
      if (imgInteractive == null) {
        break missingId;
      }

      // The lin-prefixed IDs here and on the next lookup fill infoLayout and parentLayout.
      id = R.id.linInfoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.linParentLayout;
      LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout linearHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.txtButtonWidget;
      MathMlTextView txtButtonWidget = ViewBindings.findChildViewById(rootView, id);
      if (txtButtonWidget == null) {
        break missingId;
      }

      id = R.id.txtCaption;
      MathMlTextView txtCaption = ViewBindings.findChildViewById(rootView, id);
      if (txtCaption == null) {
        break missingId;
      }

      id = R.id.txtContent;
      MathMlTextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txtCreditSource;
      MathMlTextView txtCreditSource = ViewBindings.findChildViewById(rootView, id);
      if (txtCreditSource == null) {
        break missingId;
      }

      id = R.id.txtHeader1;
      MathMlTextView txtHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader1 == null) {
        break missingId;
      }

      id = R.id.txtHeader2;
      MathMlTextView txtHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader2 == null) {
        break missingId;
      }

      id = R.id.txtInfo;
      TextView txtInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      id = R.id.txtMathml;
      MathMlTextView txtMathml = ViewBindings.findChildViewById(rootView, id);
      if (txtMathml == null) {
        break missingId;
      }

      id = R.id.txtPageNumber;
      MathMlTextView txtPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtPageNumber == null) {
        break missingId;
      }

      // Typed as plain View, so a view of any class with this ID satisfies the check.
      id = R.id.viewHighlightImage;
      View viewHighlightImage = ViewBindings.findChildViewById(rootView, id);
      if (viewHighlightImage == null) {
        break missingId;
      }

      // Reached only after all 27 child lookups have succeeded. rootView is cast again for the
      // rootView field, and the local root, the same object, fills the root field.
      return new FigureRowBinding((LinearLayout) rootView, accountingTable, errorImage,
          frameButtonWidget, frameCodeSnippetAssessment, frameImageViewHolder, frameMathml,
          frameSyleVikHolder, imgFigure, imgInteractive, infoLayout, parentLayout, root,
          placeholder, viewHighlightImage, codeLayout, codeNoHighlightView, codeSnippetParent,
          codeSnippetView, linearHeader, txtButtonWidget, txtCaption, txtContent,
          txtCreditSource, txtHeader1, txtHeader2, txtInfo, txtMathml, txtPageNumber);
    }
    // getResourceName returns the full package:type/entry name of the ID, so the message
    // identifies exactly which view was missing, for example ending in id/txtCaption.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view ends here, and the caller receives no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
