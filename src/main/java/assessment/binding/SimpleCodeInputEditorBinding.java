/*
 * Binds the simple_code_input_editor_view layout, whose root is itself an EditText, so no child
 * lookups take place.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.assessment.R;

/**
 * A view binding class for the XML layout file.
 * One can use it to access the views in the layout.
 */
public final class SimpleCodeInputEditorBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final EditText rootView;

  /**
   * The same EditText as the root; bind passes one object for both fields.
   */
  @NonNull
  public final EditText codeInput;

  private SimpleCodeInputEditorBinding(@NonNull EditText rootView,
      @NonNull EditText simpleCodeInputEditorViewCodeInput) {
    this.rootView = rootView;
    this.codeInput = simpleCodeInputEditorViewCodeInput;
  }

  @Override
  public EditText getRoot() {
    return rootView;
  }

  /**
   * This binding has no single-argument overload; callers pass a parent, which must be non-null
   * when attachToParent is true.
   */
  @NonNull
  public static SimpleCodeInputEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_code_input_editor_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleCodeInputEditorBinding bind(@NonNull View rootView) {
    // Rejects null explicitly with the message rootView; a root that is not an EditText instead
    // fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText simpleCodeInputEditorViewCodeInput = (EditText) rootView;

    return new SimpleCodeInputEditorBinding((EditText) rootView, simpleCodeInputEditorViewCodeInput
        );
  }
}
