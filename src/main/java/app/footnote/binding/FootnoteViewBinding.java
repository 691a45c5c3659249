/*
 * Binds the footnote view layout, a LinearLayout root with a title TextView and a RecyclerView, to
 * typed fields. inflate builds the layout and passes it to bind, which looks up both children by
 * ID. bind then either builds the binding or throws a NullPointerException naming the first
 * missing ID.
 */
package app.footnote.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.footnoteview.R;

public final class FootnoteViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView footNoteTitle;

  public final LinearLayout rootLayout;

  public final RecyclerView rvFootnotes;

  private FootnoteViewBinding(LinearLayout rootView, TextView footNoteTitle,
      LinearLayout rootLayout, RecyclerView rvFootnotes) {
    this.rootView = rootView;
    this.footNoteTitle = footNoteTitle;
    this.rootLayout = rootLayout;
    this.rvFootnotes = rvFootnotes;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FootnoteViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand only when attachToParent is true; in that case parent
    // must be non-null.
    View root = inflater.inflate(R.layout.ada_footnote_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FootnoteViewBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.footNoteTitle;
      TextView footNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (footNoteTitle == null) {
        break missingId;
      }

      // Casts the root itself, so rootLayout and getRoot() return the same object. This runs only
      // after footNoteTitle is found, so a missing title is reported before a root that is not a
      // LinearLayout would fail here with a ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.rvFootnotes;
      RecyclerView rvFootnotes = ViewBindings.findChildViewById(rootView, id);
      if (rvFootnotes == null) {
        break missingId;
      }

      return new FootnoteViewBinding((LinearLayout) rootView, footNoteTitle, rootLayout,
          rvFootnotes);
    }
    // id holds the last ID searched, which is the one not found, and getResourceName turns it into
    // a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
