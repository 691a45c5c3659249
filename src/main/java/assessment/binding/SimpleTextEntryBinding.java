/*
 * Binds the simple_text_entry_layout layout, a RelativeLayout root holding a done button and an
 * edit text. bind requires both views and throws a NullPointerException naming the first id it
 * could not find.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.assessment.R;

/**
 * A view binding class for the XML layout file.
 * One can use it to access the views in the layout.
 */
public final class SimpleTextEntryBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final EditText editText;

  private SimpleTextEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView doneButton, @NonNull EditText editText) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.editText = editText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTextEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached and added to parent only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.simple_text_entry_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTextEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names drop the simpleTextEntry prefix of the ids, so doneButton is found under
      // simpleTextEntryDoneButton.
      id = R.id.simpleTextEntryDoneButton;
      ImageView doneButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.simpleTextEntryEditText;
      EditText editText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a missing view is reported
      // before a wrong root type.
      return new SimpleTextEntryBinding((RelativeLayout) rootView, doneButton, editText);
    }
    // id names the failed lookup, for example simpleTextEntryEditText when only the edit text is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
