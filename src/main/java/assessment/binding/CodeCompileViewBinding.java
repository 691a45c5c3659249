/*
 * Holds typed references to the required views of the code input and compile layout: the custom
 * editor, run button, progress bar, output area, the user-input field with its message, and the
 * reset and show-answer controls. inflate builds the layout from code_input_compile_root_view and
 * passes its root to bind. bind resolves each view by ID in declaration order and throws a
 * NullPointerException naming the first ID it cannot find, so a binding never holds a null view.
 * All fields are final and assigned once in the private constructor.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.view.CodeInputAndCompileEditorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CodeCompileViewBinding implements ViewBinding {
  /**
   * The root given to bind, cast there to RelativeLayout. Any other root type fails with a
   * ClassCastException.
   */
  private final RelativeLayout rootView;

  /**
   * A custom editor layout type. findChildViewById returns it through a generic cast, so a view
   * with this ID but of another type fails when the value is assigned.
   */
  public final CodeInputAndCompileEditorLayout codeCompileEditorLayout;

  /**
   * A FrameLayout found by ID inside the root. It is a separate view from rootView, which is the
   * RelativeLayout.
   */
  public final FrameLayout codeCompileRootView;

  public final Button codeCompileRunButton;

  public final ProgressBar codeEditorProgressBar;

  public final LinearLayout compileRunOutputLayout;

  public final EditText compileRunUserInput;

  public final TextView compileRunUserInputMsg;

  public final LinearLayout interactiveButtons;

  public final TextView resetButton;

  public final TextView showAnswerButton;

  /**
   * Private, so the only way to get an instance is bind, after every argument has passed its null
   * check.
   */
  private CodeCompileViewBinding(RelativeLayout rootView,
      CodeInputAndCompileEditorLayout codeCompileEditorLayout, FrameLayout codeCompileRootView,
      Button codeCompileRunButton, ProgressBar codeEditorProgressBar,
      LinearLayout compileRunOutputLayout, EditText compileRunUserInput,
      TextView compileRunUserInputMsg, LinearLayout interactiveButtons, TextView resetButton,
      TextView showAnswerButton) {
    this.rootView = rootView;
    this.codeCompileEditorLayout = codeCompileEditorLayout;
    this.codeCompileRootView = codeCompileRootView;
    this.codeCompileRunButton = codeCompileRunButton;
    this.codeEditorProgressBar = codeEditorProgressBar;
    this.compileRunOutputLayout = compileRunOutputLayout;
    this.compileRunUserInput = compileRunUserInput;
    this.compileRunUserInputMsg = compileRunUserInputMsg;
    this.interactiveButtons = interactiveButtons;
    this.resetButton = resetButton;
    this.showAnswerButton = showAnswerButton;
  }

  /**
   * Returns the same view that bind received, typed as RelativeLayout.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent fixed at false, so the inflated root, not parent, reaches bind.
   * The root is added to parent afterwards, which requires parent to be non-null when
   * attachToParent is true.
   */
  public static CodeCompileViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.code_input_compile_root_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves ten child views under rootView. The order of the steps decides which ID is reported
   * when several are missing: only the first absent one appears in the message.
   */
  public static CodeCompileViewBinding bind(View rootView) {
    // On a missing view, id still holds its ID for the error message.
    int id;
    // Labeled block. Any null result breaks out to the throw after it, so the return inside runs
    // only when all ten views were found.
    missingId: {
      id = R.id.codeCompileEditorLayout;
      CodeInputAndCompileEditorLayout codeCompileEditorLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeCompileEditorLayout == null) {
        break missingId;
      }

      id = R.id.codeCompileRootView;
      FrameLayout codeCompileRootView = ViewBindings.findChildViewById(rootView, id);
      if (codeCompileRootView == null) {
        break missingId;
      }

      // The resource ID is spelled with underscores while the field is camelCase. A missing view
      // is reported as package:id/code_compile_run_button.
      id = R.id.code_compile_run_button;
      Button codeCompileRunButton = ViewBindings.findChildViewById(rootView, id);
      if (codeCompileRunButton == null) {
        break missingId;
      }

      id = R.id.codeEditorProgressBar;
      ProgressBar codeEditorProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (codeEditorProgressBar == null) {
        break missingId;
      }

      id = R.id.compileRunOutputLayout;
      LinearLayout compileRunOutputLayout = ViewBindings.findChildViewById(rootView, id);
      if (compileRunOutputLayout == null) {
        break missingId;
      }

      id = R.id.compileRunUserInput;
      EditText compileRunUserInput = ViewBindings.findChildViewById(rootView, id);
      if (compileRunUserInput == null) {
        break missingId;
      }

      id = R.id.compileRunUserInputMsg;
      TextView compileRunUserInputMsg = ViewBindings.findChildViewById(rootView, id);
      if (compileRunUserInputMsg == null) {
        break missingId;
      }

      // As with the run button, a missing view here is reported under the underscore name
      // interactive_buttons.
      id = R.id.interactive_buttons;
      LinearLayout interactiveButtons = ViewBindings.findChildViewById(rootView, id);
      if (interactiveButtons == null) {
        break missingId;
      }

      id = R.id.resetButton;
      TextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.showAnswerButton;
      TextView showAnswerButton = ViewBindings.findChildViewById(rootView, id);
      if (showAnswerButton == null) {
        break missingId;
      }

      // Casting rootView to RelativeLayout requires the layout's root to be a RelativeLayout.
      return new CodeCompileViewBinding((RelativeLayout) rootView, codeCompileEditorLayout,
          codeCompileRootView, codeCompileRunButton, codeEditorProgressBar, compileRunOutputLayout,
          compileRunUserInput, compileRunUserInputMsg, interactiveButtons, resetButton,
          showAnswerButton);
    }
    // Reached only through a break. id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
