/*
 * Gives typed access to the views of the page_row_showhide layout: question and answer containers,
 * their text, headers, caption, credits, page number and a drop-down icon. inflate creates the
 * layout, adds it to a parent if asked, and binds it, while bind works on a view that already
 * exists. bind looks up the 16 required children in a fixed order and throws, naming the first one
 * missing. Only when all are found does the private constructor store them in final fields. Unlike
 * the other row bindings, it keeps no separate root field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class ShowHideRowBinding implements ViewBinding {
  @NonNull
  public final MathMlTextView answer;

  @NonNull
  public final LinearLayout answerContainer;

  @NonNull
  public final LinearLayout answerContainerSubElement;

  @NonNull
  public final LinearLayout answerLayout;

  @NonNull
  public final MathMlTextView answerText;

  @NonNull
  public final LinearLayout answerTitleLayout;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final LinearLayout questionContainer;

  @NonNull
  public final LinearLayout questionContainerSubElement;

  /**
   * Returned by getRoot. It receives the view passed to bind, which is cast to LinearLayout only
   * at construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final MathMlTextView credits;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  @NonNull
  public final MathMlTextView questionText;

  @NonNull
  public final MathMlTextView tvPageNumber;

  @NonNull
  public final ImageView dropDownIcon;

  /**
   * Takes views already found and checked for null. Most parameters are MathMlTextView or
   * LinearLayout, so a positional swap in the call would compile yet attach the wrong view.
   */
  private ShowHideRowBinding(@NonNull LinearLayout rootView, @NonNull MathMlTextView answer,
      @NonNull LinearLayout answerContainer, @NonNull LinearLayout answerContainerSubElement,
      @NonNull LinearLayout answerLayout, @NonNull MathMlTextView answerText,
      @NonNull LinearLayout answerTitleLayout, @NonNull LinearLayout parentLayout,
      @NonNull LinearLayout questionContainer,
      @NonNull LinearLayout questionContainerSubElement, @NonNull MathMlTextView caption,
      @NonNull MathMlTextView credits, @NonNull MathMlTextView header1,
      @NonNull MathMlTextView header2, @NonNull MathMlTextView questionText,
      @NonNull MathMlTextView tvPageNumber, @NonNull ImageView dropDownIcon) {
    this.rootView = rootView;
    this.answer = answer;
    this.answerContainer = answerContainer;
    this.answerContainerSubElement = answerContainerSubElement;
    this.answerLayout = answerLayout;
    this.answerText = answerText;
    this.answerTitleLayout = answerTitleLayout;
    this.parentLayout = parentLayout;
    this.questionContainer = questionContainer;
    this.questionContainerSubElement = questionContainerSubElement;
    this.caption = caption;
    this.credits = credits;
    this.header1 = header1;
    this.header2 = header2;
    this.questionText = questionText;
    this.tvPageNumber = tvPageNumber;
    this.dropDownIcon = dropDownIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowHideRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the returned view the row itself and still
    // gives it layout params that suit that parent. It is added by hand only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.page_row_showhide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the other bindings, nothing here casts rootView before the lookups. A view that is not
   * a ViewGroup makes the first lookup return null, so the exception names answer. A ViewGroup
   * that has every child but is not a LinearLayout passes every check and fails only at the cast
   * in the constructor call, with ClassCastException.
   */
  @NonNull
  public static ShowHideRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the exception can name the missing one.
    int id;
    // Each failed check breaks out with id set to the missing view's ID and skips construction.
    // Success returns inside the block, so the code after it runs only on failure.
    missingId: {
      // Checks run in ASCII order of ID name. If answerText and questionText are both absent,
      // answerText is checked first and is the one reported.
      id = R.id.answer;
      MathMlTextView answer = ViewBindings.findChildViewById(rootView, id);
      if (answer == null) {
        break missingId;
      }

      id = R.id.answerContainer;
      LinearLayout answerContainer = ViewBindings.findChildViewById(rootView, id);
      if (answerContainer == null) {
        break missingId;
      }

      id = R.id.answerContainerSubElement;
      LinearLayout answerContainerSubElement = ViewBindings.findChildViewById(rootView, id);
      if (answerContainerSubElement == null) {
        break missingId;
      }

      id = R.id.answerLayout;
      LinearLayout answerLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerLayout == null) {
        break missingId;
      }

      id = R.id.answerText;
      MathMlTextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.answerTitleLayout;
      LinearLayout answerTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerTitleLayout == null) {
        break missingId;
      }

      id = R.id.caption;
      MathMlTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.credits;
      MathMlTextView credits = ViewBindings.findChildViewById(rootView, id);
      if (credits == null) {
        break missingId;
      }

      id = R.id.dropDownIcon;
      ImageView dropDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (dropDownIcon == null) {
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

      id = R.id.parentLayout;
      LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.questionContainer;
      LinearLayout questionContainer = ViewBindings.findChildViewById(rootView, id);
      if (questionContainer == null) {
        break missingId;
      }

      id = R.id.questionContainerSubElement;
      LinearLayout questionContainerSubElement = ViewBindings.findChildViewById(rootView, id);
      if (questionContainerSubElement == null) {
        break missingId;
      }

      id = R.id.questionText;
      MathMlTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      // This snake_case ID fills the field tvPageNumber.
      id = R.id.tv_page_number;
      MathMlTextView tvPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPageNumber == null) {
        break missingId;
      }

      // Reached only after all 16 lookups have succeeded. The cast here is the only check that
      // rootView is a LinearLayout.
      return new ShowHideRowBinding((LinearLayout) rootView, answer, answerContainer,
          answerContainerSubElement, answerLayout, answerText, answerTitleLayout, parentLayout,
          questionContainer, questionContainerSubElement, caption, credits, header1, header2,
          questionText, tvPageNumber, dropDownIcon);
    }
    // getResourceName turns the stored ID into its full resource name. The resulting
    // NullPointerException reports a layout that lacks a required view, and no binding is
    // returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
