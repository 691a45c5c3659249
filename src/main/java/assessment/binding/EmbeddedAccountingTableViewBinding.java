/*
 * Binds the accounting table layout: a ScrollView root that holds a progress bar and a
 * TableLayout. Both children are required; bind throws a NullPointerException naming the first one
 * that is absent, and inflate builds the layout before delegating to bind.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmbeddedAccountingTableViewBinding implements ViewBinding {
  private final ScrollView rootView;

  public final ProgressBar accountTableProgressBar;

  public final TableLayout tableLayout;

  private EmbeddedAccountingTableViewBinding(ScrollView rootView,
      ProgressBar accountTableProgressBar, TableLayout tableLayout) {
    this.rootView = rootView;
    this.accountTableProgressBar = accountTableProgressBar;
    this.tableLayout = tableLayout;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The attach flag is passed as false so the inflated root is what bind receives. parent must be
   * non-null when attachToParent is true.
   */
  public static EmbeddedAccountingTableViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.embedded_accounting_table_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the progress bar first, then the table. If only the table is missing, id holds
   * R.id.tableLayout when the throw runs, and the message names tableLayout.
   */
  public static EmbeddedAccountingTableViewBinding bind(View rootView) {
    // On a missing view, id still holds its ID for the error message.
    int id;
    missingId: {
      id = R.id.accountTableProgressBar;
      ProgressBar accountTableProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTableProgressBar == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      // Requires the layout's root to be a ScrollView; any other type fails the cast.
      return new EmbeddedAccountingTableViewBinding((ScrollView) rootView, accountTableProgressBar,
          tableLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
