/*
 * Binds the footnote layout's views to typed fields. inflate builds the layout and hands it to
 * bind, which finds the three required text views by ID and either builds the binding or throws an
 * exception naming the first view it could not find. The LinearLayout root is stored twice: as the
 * private root that getRoot returns and as the public rootLayout.
 */
package app.footnote.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.footnoteview.R;

public final class FootnoteLayoutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout rootLayout;

  public final TextView partTitle;

  public final TextView tvFootnote;

  public final TextView tvIndexing;

  private FootnoteLayoutBinding(LinearLayout rootView, LinearLayout rootLayout,
      TextView partTitle, TextView tvFootnote, TextView tvIndexing) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.partTitle = partTitle;
    this.tvFootnote = tvFootnote;
    this.tvIndexing = tvIndexing;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FootnoteLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root view itself comes back and is added to the parent by
    // hand below. That path needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ada_footnote_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FootnoteLayoutBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before it searches, so after a break id still holds the view that was
    // not found. For example, if partTitle exists but tvFootnote does not, the message names
    // tvFootnote's resource and tvIndexing is never searched.
    missingId: {
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.partTitle;
      TextView partTitle = ViewBindings.findChildViewById(rootView, id);
      if (partTitle == null) {
        break missingId;
      }

      id = R.id.tvFootnote;
      TextView tvFootnote = ViewBindings.findChildViewById(rootView, id);
      if (tvFootnote == null) {
        break missingId;
      }

      id = R.id.tvIndexing;
      TextView tvIndexing = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexing == null) {
        break missingId;
      }

      return new FootnoteLayoutBinding((LinearLayout) rootView, rootLayout, partTitle, tvFootnote,
          tvIndexing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
