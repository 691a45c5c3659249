/*
 * Wraps an inflated contextual-options layout and exposes its parts as typed final fields. These
 * are a back button and header, an option list, a playback-speed row with its text, a transcript
 * header and a divider. Both inflate overloads end in bind, which resolves the children by id in a
 * fixed order and either builds the binding or throws, naming the first missing id. The container
 * field and getRoot return the same FrameLayout.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;

/**
 * Binds view_contextual_options.xml.
 */
public final class ContextualOptionsBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull FrameLayout container;

  public final @NonNull ImageView backButton;

  public final @NonNull TextView headerText;

  public final @NonNull RecyclerView contextualOptionList;

  public final @NonNull FrameLayout playbackSpeedFrameLayout;

  public final @NonNull TextView playbackSpeedText;

  public final @NonNull TextView transcriptHeaderText;

  public final @NonNull View divider;

  private ContextualOptionsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull ImageView backButton, @NonNull TextView headerText, @NonNull RecyclerView contextualOptionList, @NonNull FrameLayout playbackSpeedFrameLayout, @NonNull TextView playbackSpeedText, @NonNull TextView transcriptHeaderText, @NonNull View divider) {
    this.rootView = rootView;
    this.container = container;
    this.backButton = backButton;
    this.headerText = headerText;
    this.contextualOptionList = contextualOptionList;
    this.playbackSpeedFrameLayout = playbackSpeedFrameLayout;
    this.playbackSpeedText = playbackSpeedText;
    this.transcriptHeaderText = transcriptHeaderText;
    this.divider = divider;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, so the caller must put the root into a hierarchy.
   */
  public static @NonNull ContextualOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull ContextualOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to inflate and adding the view afterwards means the root joins parent only
    // when attachToParent is true. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_contextual_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull ContextualOptionsBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      // container is the root itself, not a looked-up child. This cast runs before any lookup, so
      // a root that is not a FrameLayout throws ClassCastException even when children are also
      // missing.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.contextualOptionList;
      RecyclerView contextualOptionList = ViewBindings.findChildViewById(rootView, id);
      if (contextualOptionList == null) {
        break missingId;
      }

      id = R.id.playbackSpeedFrameLayout;
      FrameLayout playbackSpeedFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedFrameLayout == null) {
        break missingId;
      }

      id = R.id.playbackSpeedText;
      TextView playbackSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedText == null) {
        break missingId;
      }

      id = R.id.transcriptHeaderText;
      TextView transcriptHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptHeaderText == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is typed as a plain View, so a view of any type with this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ContextualOptionsBinding((FrameLayout) rootView, container, backButton, headerText, contextualOptionList, playbackSpeedFrameLayout, playbackSpeedText, transcriptHeaderText, divider);
    }
    // getResourceName turns the failed id back into its full resource name for the message. If the
    // id has no resource name, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
