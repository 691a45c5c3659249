/*
 * Keeps typed references to the views of the volume popup layout. inflate builds the view tree and
 * passes its root to bind. bind looks up each required child in a fixed order and either builds
 * the holder or throws, naming the first id it could not find. The root card is also exposed as
 * volumeCard, so that field and getRoot return one object.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class ContextualVolumePopupBinding implements ViewBinding {
  private final @NonNull CardView rootView;

  public final @NonNull ImageView increaseVolumeButton;

  public final @NonNull SeekBar progressBar;

  public final @NonNull ImageView reduceVolumeButton;

  public final @NonNull CardView volumeCard;

  public final @NonNull ImageView seekbarBg;

  public final @NonNull ConstraintLayout volumeContainer;

  private ContextualVolumePopupBinding(@NonNull CardView rootView,
      @NonNull ImageView increaseVolumeButton, @NonNull SeekBar progressBar,
      @NonNull ImageView reduceVolumeButton, @NonNull CardView volumeCard,
      @NonNull ImageView seekbarBg, @NonNull ConstraintLayout volumeContainer) {
    this.rootView = rootView;
    this.increaseVolumeButton = increaseVolumeButton;
    this.progressBar = progressBar;
    this.reduceVolumeButton = reduceVolumeButton;
    this.volumeCard = volumeCard;
    this.seekbarBg = seekbarBg;
    this.volumeContainer = volumeContainer;
  }

  @Override
  public @NonNull CardView getRoot() {
    return rootView;
  }

  public static @NonNull ContextualVolumePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root rather
    // than parent, while parent still supplies layout params. Attaching is done by hand below, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_contextual_volume_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull ContextualVolumePopupBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the child that failed. If
    // progressBar is missing, its name is reported even when later children are missing too.
    missingId: {
      id = R.id.increaseVolumeButton;
      ImageView increaseVolumeButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseVolumeButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reduceVolumeButton;
      ImageView reduceVolumeButton = ViewBindings.findChildViewById(rootView, id);
      if (reduceVolumeButton == null) {
        break missingId;
      }

      // Taken by casting the root, not by lookup. A root that is not a CardView throws
      // ClassCastException here, before the last two children are checked.
      CardView volumeCard = (CardView) rootView;

      id = R.id.seekbar_bg;
      ImageView seekbarBg = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBg == null) {
        break missingId;
      }

      id = R.id.volumeContainer;
      ConstraintLayout volumeContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }

      return new ContextualVolumePopupBinding((CardView) rootView, increaseVolumeButton, progressBar,
          reduceVolumeButton, volumeCard, seekbarBg, volumeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
