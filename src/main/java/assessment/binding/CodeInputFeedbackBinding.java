/*
 * Collects the views of a layout whose RelativeLayout root holds a table, a scroll view, several
 * text views, two SwitchMaterial toggles, an image view and nested layouts, and stores them in
 * fourteen public final fields so callers skip repeated lookups. bind resolves them one after
 * another, and the private constructor only stores what bind found, so every field is non-null
 * once an instance exists. A failure surfaces as a NullPointerException carrying the resource name
 * of the first child not found.
 */
package assessment.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dratetia.assessment.R;

public final class CodeInputFeedbackBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, typed as RelativeLayout because bind casts
   * the given root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TableLayout codeInputFeedbackTestTable;

  @NonNull
  public final NestedScrollView codeInputFeedbackTestTableParent;

  @NonNull
  public final TextView codeInputTestCaseTable;

  @NonNull
  public final TextView compilerMessage;

  @NonNull
  public final TextView compilerTitle;

  @NonNull
  public final LinearLayout feedbackLayout;

  @NonNull
  public final TextView feedbackMessage;

  @NonNull
  public final SwitchMaterial correctAnswerSwitch;

  @NonNull
  public final LinearLayout feedbackContentContainer;

  @NonNull
  public final RelativeLayout feedbackDynamicContentDescription;

  @NonNull
  public final ImageView feedbackExpandCollapseButton;

  @NonNull
  public final SwitchMaterial feedbackSwitch;

  @NonNull
  public final RelativeLayout feedbackSwitchLayout;

  @NonNull
  public final TextView feedbackTitle;

  /**
   * Private, so every instance comes from bind, which passes only views it has already checked for
   * null; the argument order must match the call at the end of bind.
   */
  private CodeInputFeedbackBinding(@NonNull RelativeLayout rootView,
      @NonNull TableLayout codeInputFeedbackTestTable,
      @NonNull NestedScrollView codeInputFeedbackTestTableParent,
      @NonNull TextView codeInputTestCaseTable, @NonNull TextView compilerMessage,
      @NonNull TextView compilerTitle, @NonNull LinearLayout feedbackLayout,
      @NonNull TextView feedbackMessage, @NonNull SwitchMaterial correctAnswerSwitch,
      @NonNull LinearLayout feedbackContentContainer,
      @NonNull RelativeLayout feedbackDynamicContentDescription,
      @NonNull ImageView feedbackExpandCollapseButton, @NonNull SwitchMaterial feedbackSwitch,
      @NonNull RelativeLayout feedbackSwitchLayout, @NonNull TextView feedbackTitle) {
    this.rootView = rootView;
    this.codeInputFeedbackTestTable = codeInputFeedbackTestTable;
    this.codeInputFeedbackTestTableParent = codeInputFeedbackTestTableParent;
    this.codeInputTestCaseTable = codeInputTestCaseTable;
    this.compilerMessage = compilerMessage;
    this.compilerTitle = compilerTitle;
    this.feedbackLayout = feedbackLayout;
    this.feedbackMessage = feedbackMessage;
    this.correctAnswerSwitch = correctAnswerSwitch;
    this.feedbackContentContainer = feedbackContentContainer;
    this.feedbackDynamicContentDescription = feedbackDynamicContentDescription;
    this.feedbackExpandCollapseButton = feedbackExpandCollapseButton;
    this.feedbackSwitch = feedbackSwitch;
    this.feedbackSwitchLayout = feedbackSwitchLayout;
    this.feedbackTitle = feedbackTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Works on a view tree already inflated elsewhere, as this class has no inflate method. Each
   * lookup uses ViewBindings.findChildViewById, which searches the children of rootView rather
   * than rootView itself, so a root carrying one of these ids would not satisfy the check.
   */
  @NonNull
  public static CodeInputFeedbackBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // Lookups run in statement order, so when several views are absent only the first one in this
    // order is reported; reordering these blocks changes which id a broken layout reports.
    missingId: {
      id = R.id.codeInputFeedbackTestTable;
      TableLayout codeInputFeedbackTestTable = ViewBindings.findChildViewById(rootView, id);
      if (codeInputFeedbackTestTable == null) {
        break missingId;
      }

      id = R.id.codeInputFeedbackTestTableParent;
      NestedScrollView codeInputFeedbackTestTableParent = ViewBindings.findChildViewById(rootView, id);
      if (codeInputFeedbackTestTableParent == null) {
        break missingId;
      }

      id = R.id.codeInputTestCaseTable;
      TextView codeInputTestCaseTable = ViewBindings.findChildViewById(rootView, id);
      if (codeInputTestCaseTable == null) {
        break missingId;
      }

      // Field names and resource ids differ from here on, for example compilerMessage is found by
      // codeinput_compiler_message, so the exception text names the resource id, not the Java
      // field.
      id = R.id.codeinput_compiler_message;
      TextView compilerMessage = ViewBindings.findChildViewById(rootView, id);
      if (compilerMessage == null) {
        break missingId;
      }

      id = R.id.codeinput_compiler_title;
      TextView compilerTitle = ViewBindings.findChildViewById(rootView, id);
      if (compilerTitle == null) {
        break missingId;
      }

      id = R.id.codeinput_feedback;
      LinearLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = R.id.codeinput_feedback_message;
      TextView feedbackMessage = ViewBindings.findChildViewById(rootView, id);
      if (feedbackMessage == null) {
        break missingId;
      }

      // The id name here mixes underscores with a capital letter, and the field drops that
      // spelling, so searching the layout for correctAnswerSwitch will not find it.
      id = R.id.correct_answer_Switch;
      SwitchMaterial correctAnswerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (correctAnswerSwitch == null) {
        break missingId;
      }

      id = R.id.feedback_content_container;
      LinearLayout feedbackContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContentContainer == null) {
        break missingId;
      }

      id = R.id.feedback_dynamic_content_description;
      RelativeLayout feedbackDynamicContentDescription = ViewBindings.findChildViewById(rootView, id);
      if (feedbackDynamicContentDescription == null) {
        break missingId;
      }

      id = R.id.feedback_expand_collapse_button;
      ImageView feedbackExpandCollapseButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackExpandCollapseButton == null) {
        break missingId;
      }

      id = R.id.feedback_switch;
      SwitchMaterial feedbackSwitch = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSwitch == null) {
        break missingId;
      }

      id = R.id.feedback_switch_layout;
      RelativeLayout feedbackSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSwitchLayout == null) {
        break missingId;
      }

      id = R.id.feedback_title;
      TextView feedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitle == null) {
        break missingId;
      }

      // Only this statement leaves the block normally. The RelativeLayout cast comes after all
      // fourteen lookups, so a root of another type whose children are all present fails with
      // ClassCastException rather than the missing-view message.
      return new CodeInputFeedbackBinding((RelativeLayout) rootView, codeInputFeedbackTestTable,
          codeInputFeedbackTestTableParent, codeInputTestCaseTable, compilerMessage, compilerTitle,
          feedbackLayout, feedbackMessage, correctAnswerSwitch, feedbackContentContainer,
          feedbackDynamicContentDescription, feedbackExpandCollapseButton, feedbackSwitch,
          feedbackSwitchLayout, feedbackTitle);
    }
    // getResourceName yields the full package, type and entry name for the id left by the last
    // break; it throws Resources.NotFoundException if that id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
