/*
 * Binds the shared progress layout: a main progress bar with its layout and text, a submit
 * progress bar, and a server-error panel with error-ID and timestamp texts. It has no inflate
 * method, so it is used through bind on an include root passed in by CiteJournalViewBinding or
 * EmbeddedFibFrViewBinding. bind requires all seven views and throws a NullPointerException naming
 * the first one that is absent.
 */
package assessment.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ProgressBar progressBar;

  public final LinearLayout progressBarLayout;

  public final TextView progressBarText;

  public final TextView errorIdText;

  public final LinearLayout serverErrorLayout;

  public final ProgressBar submitProgressBar;

  public final TextView timeStampText;

  private ProgressViewBinding(LinearLayout rootView, ProgressBar progressBar,
      LinearLayout progressBarLayout, TextView progressBarText, TextView errorIdText,
      LinearLayout serverErrorLayout, ProgressBar submitProgressBar, TextView timeStampText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
    this.progressBarText = progressBarText;
    this.errorIdText = errorIdText;
    this.serverErrorLayout = serverErrorLayout;
    this.submitProgressBar = submitProgressBar;
    this.timeStampText = timeStampText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks the seven IDs in declaration order. The exception raised here propagates out of the
   * calling binding's bind, so the caller's message reports this layout's child ID, not the
   * include's.
   */
  public static ProgressViewBinding bind(View rootView) {
    // On a missing view, id still holds its ID for the error message.
    int id;
    missingId: {
      // The resource IDs here begin with a capital letter, so a message for a missing view uses
      // that exact spelling, for example package:id/ProgressBar.
      id = R.id.ProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ProgressBarLayout;
      LinearLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.ProgressBarText;
      TextView progressBarText = ViewBindings.findChildViewById(rootView, id);
      if (progressBarText == null) {
        break missingId;
      }

      id = R.id.errorIdText;
      TextView errorIdText = ViewBindings.findChildViewById(rootView, id);
      if (errorIdText == null) {
        break missingId;
      }

      id = R.id.serverErrorLayout;
      LinearLayout serverErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverErrorLayout == null) {
        break missingId;
      }

      id = R.id.submitProgressBar;
      ProgressBar submitProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (submitProgressBar == null) {
        break missingId;
      }

      id = R.id.timeStampText;
      TextView timeStampText = ViewBindings.findChildViewById(rootView, id);
      if (timeStampText == null) {
        break missingId;
      }

      // Requires the include's root to be a LinearLayout; the calling binding passes the view it
      // found by the include's root ID.
      return new ProgressViewBinding((LinearLayout) rootView, progressBar, progressBarLayout,
          progressBarText, errorIdText, serverErrorLayout, submitProgressBar, timeStampText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
