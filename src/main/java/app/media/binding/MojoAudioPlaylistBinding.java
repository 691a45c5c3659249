/*
 * Keeps typed references to the views of the Mojo audio playlist layout, among them a
 * RecyclerView, a header MojoAudioPlayerView, a MojoMiniAudioPlayerView and a
 * MojoAudioVerticalSeekBar. inflate builds the view tree and hands its root to bind, which looks
 * up thirteen children in a fixed order and throws, naming the first absent id. The root
 * RelativeLayout is also published as playerRoot, so two fields share one object.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioPlayerView;
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioVerticalSeekBar;
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoMiniAudioPlayerView;

/**
 * Instances come only from bind through the private constructor. All fifteen fields are final and
 * non-null once built.
 */
public final class MojoAudioPlaylistBinding implements ViewBinding {
  private final @NonNull RelativeLayout rootView;

  public final @NonNull TextView betaLabel;

  public final @NonNull LinearLayout closeExpandContainer;

  public final @NonNull ImageView closeIcon;

  public final @NonNull ImageView expandIcon;

  /**
   * Typed as plain View, so the lookup accepts any view class under this id.
   */
  public final @NonNull View headerBottom;

  public final @NonNull ImageView headerMinimiseIcon;

  public final @NonNull MojoMiniAudioPlayerView miniPlayer;

  /**
   * The root layout itself, the same object getRoot returns.
   */
  public final @NonNull RelativeLayout playerRoot;

  public final @NonNull MojoAudioPlayerView mojoPlayerViewHeader;

  public final @NonNull RecyclerView mojoPlaylistRecyclerView;

  public final @NonNull TextView playlistHeader;

  public final @NonNull LinearLayout playlistHeaderContainer;

  public final @NonNull FrameLayout recycleViewContainer;

  /**
   * Holds the MojoAudioVerticalSeekBar found under this id.
   */
  public final @NonNull MojoAudioVerticalSeekBar verticalSeekBarContainer;

  private MojoAudioPlaylistBinding(@NonNull RelativeLayout rootView, @NonNull TextView betaLabel,
      @NonNull LinearLayout closeExpandContainer, @NonNull ImageView closeIcon,
      @NonNull ImageView expandIcon, @NonNull View headerBottom,
      @NonNull ImageView headerMinimiseIcon, @NonNull MojoMiniAudioPlayerView miniPlayer,
      @NonNull RelativeLayout playerRoot, @NonNull MojoAudioPlayerView mojoPlayerViewHeader,
      @NonNull RecyclerView mojoPlaylistRecyclerView, @NonNull TextView playlistHeader,
      @NonNull LinearLayout playlistHeaderContainer, @NonNull FrameLayout recycleViewContainer,
      @NonNull MojoAudioVerticalSeekBar verticalSeekBarContainer) {
    this.rootView = rootView;
    this.betaLabel = betaLabel;
    this.closeExpandContainer = closeExpandContainer;
    this.closeIcon = closeIcon;
    this.expandIcon = expandIcon;
    this.headerBottom = headerBottom;
    this.headerMinimiseIcon = headerMinimiseIcon;
    this.miniPlayer = miniPlayer;
    this.playerRoot = playerRoot;
    this.mojoPlayerViewHeader = mojoPlayerViewHeader;
    this.mojoPlaylistRecyclerView = mojoPlaylistRecyclerView;
    this.playlistHeader = playlistHeader;
    this.playlistHeaderContainer = playlistHeaderContainer;
    this.recycleViewContainer = recycleViewContainer;
    this.verticalSeekBarContainer = verticalSeekBarContainer;
  }

  @Override
  public @NonNull RelativeLayout getRoot() {
    return rootView;
  }

  public static @NonNull MojoAudioPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which bind needs. When
    // attachToParent is true the root is added by hand, and parent must not be null.
    View root = inflater.inflate(R.layout.view_mojo_audio_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull MojoAudioPlaylistBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    // id is written before every lookup, so when a break jumps out it names the failing child.
    // With both closeIcon and playlistHeader missing, closeIcon is reported because it is checked
    // first.
    missingId: {
      id = R.id.betaLabel;
      TextView betaLabel = ViewBindings.findChildViewById(rootView, id);
      if (betaLabel == null) {
        break missingId;
      }

      id = R.id.closeExpandContainer;
      LinearLayout closeExpandContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeExpandContainer == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.expandIcon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.headerBottom;
      View headerBottom = ViewBindings.findChildViewById(rootView, id);
      if (headerBottom == null) {
        break missingId;
      }

      id = R.id.headerMinimiseIcon;
      ImageView headerMinimiseIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerMinimiseIcon == null) {
        break missingId;
      }

      id = R.id.miniPlayer;
      MojoMiniAudioPlayerView miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }

      // Reached after the first seven children are found. A root that is not a RelativeLayout
      // throws ClassCastException here, before mojoPlayerViewHeader is checked.
      RelativeLayout playerRoot = (RelativeLayout) rootView;

      id = R.id.mojoPlayerViewHeader;
      // The generic result is cast to MojoAudioPlayerView at this assignment, so a view of another
      // class under this id throws ClassCastException rather than taking the break.
      MojoAudioPlayerView mojoPlayerViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (mojoPlayerViewHeader == null) {
        break missingId;
      }

      id = R.id.mojoPlaylistRecyclerView;
      RecyclerView mojoPlaylistRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mojoPlaylistRecyclerView == null) {
        break missingId;
      }

      id = R.id.playlistHeader;
      TextView playlistHeader = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeader == null) {
        break missingId;
      }

      id = R.id.playlistHeaderContainer;
      LinearLayout playlistHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeaderContainer == null) {
        break missingId;
      }

      id = R.id.recycleViewContainer;
      FrameLayout recycleViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewContainer == null) {
        break missingId;
      }

      id = R.id.verticalSeekBarContainer;
      MojoAudioVerticalSeekBar verticalSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBarContainer == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as playerRoot.
      return new MojoAudioPlaylistBinding((RelativeLayout) rootView, betaLabel, closeExpandContainer,
          closeIcon, expandIcon, headerBottom, headerMinimiseIcon, miniPlayer, playerRoot,
          mojoPlayerViewHeader, mojoPlaylistRecyclerView, playlistHeader, playlistHeaderContainer,
          recycleViewContainer, verticalSeekBarContainer);
    }
    // Only a break reaches here; the message carries the resource name of the last id stored.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
