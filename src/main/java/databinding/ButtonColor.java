/*
 * Gives typed access to the LinearLayout root of view_study_summary and to its close button image,
 * summary title, deck title and RecyclerView. inflate creates the tree and passes it to bind. bind
 * resolves the four children in order and throws for the first one it cannot find, so any instance
 * holds four non-null references. Callers wire the close button and recycler through the public
 * fields and attach the root via getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.study.R;

/**
 * Binds view_study_summary.xml.
 */
public final class ButtonColor implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull AppCompatImageView closeButton;

  public final @NonNull TextView summaryTitle;

  public final @NonNull TextView deckTitleView;

  public final @NonNull RecyclerView recyclerView;

  private ButtonColor(@NonNull LinearLayout rootView, @NonNull AppCompatImageView closeButton, @NonNull TextView summaryTitle, @NonNull TextView deckTitleView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.summaryTitle = summaryTitle;
    this.deckTitleView = deckTitleView;
    this.recyclerView = recyclerView;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no LayoutParams until a container assigns them.
   */
  public static @NonNull ButtonColor inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull ButtonColor inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false; attaching is done by addView so that
    // the value passed to bind is always the layout root, never the parent.
    View root = inflater.inflate(R.layout.view_study_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull ButtonColor bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.summary_title;
      TextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.deck_title_view;
      TextView deckTitleView = ViewBindings.findChildViewById(rootView, id);
      if (deckTitleView == null) {
        break missingId;
      }

      // The RecyclerView is looked up last, so a layout missing both it and an earlier child
      // reports the earlier one.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the root element of the layout is a LinearLayout; any other root class
      // fails here with ClassCastException.
      return new ButtonColor((LinearLayout) rootView, closeButton, summaryTitle, deckTitleView, recyclerView);
    }
    // id still holds the failed lookup, so getResourceName turns, for example,
    // R.id.deck_title_view into a package:id/deck_title_view name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
