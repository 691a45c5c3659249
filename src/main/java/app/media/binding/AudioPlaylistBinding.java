/*
 * Holds typed references to the views of the audio playlist layout. Its root is a CardView, and it
 * contains a NewAudioPlayerView along with header, playlist list and transcript containers.
 * inflate creates the layout and passes its root to bind, and bind can also be called on a view
 * inflated elsewhere. bind looks up each required child in a fixed order and throws with the
 * resource name of the first id it cannot find. Otherwise it fills the private constructor, whose
 * fields are all final.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.ui.widget.newDesign.NewAudioPlayerView;

public final class AudioPlaylistBinding implements ViewBinding {
  /**
   * Same CardView as the public root field; getRoot returns this one.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The view under this id must be a NewAudioPlayerView. The lookup result is cast on assignment
   * in bind, so any other class throws ClassCastException there.
   */
  @NonNull
  public final NewAudioPlayerView audioPlayer;

  @NonNull
  public final ImageView closeButtonTranscript;

  @NonNull
  public final TextView currentQueue;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView landscapeCCText;

  @NonNull
  public final TextView landscapeTranscriptHeader;

  /**
   * Typed as RecyclerView like rvAudioPlaylist; bind tells the two apart only by id, so the
   * constructor argument order must keep them distinct.
   */
  @NonNull
  public final RecyclerView landscapeTranscriptList;

  @NonNull
  public final FrameLayout playlistHeader;

  @NonNull
  public final FrameLayout playlistHeaderContainer;

  @NonNull
  public final View playlistHeaderDivider;

  @NonNull
  public final LinearLayout playlistParentContainer;

  @NonNull
  public final LinearLayout playlistRightSideContainer;

  @NonNull
  public final CardView root;

  @NonNull
  public final RecyclerView rvAudioPlaylist;

  @NonNull
  public final RelativeLayout transcriptContainer;

  private AudioPlaylistBinding(@NonNull CardView rootView,
      @NonNull NewAudioPlayerView audioPlayer, @NonNull ImageView closeButtonTranscript,
      @NonNull TextView currentQueue, @NonNull ImageView delete, @NonNull View divider,
      @NonNull TextView landscapeCCText, @NonNull TextView landscapeTranscriptHeader,
      @NonNull RecyclerView landscapeTranscriptList, @NonNull FrameLayout playlistHeader,
      @NonNull FrameLayout playlistHeaderContainer, @NonNull View playlistHeaderDivider,
      @NonNull LinearLayout playlistParentContainer,
      @NonNull LinearLayout playlistRightSideContainer, @NonNull CardView root,
      @NonNull RecyclerView rvAudioPlaylist, @NonNull RelativeLayout transcriptContainer) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.closeButtonTranscript = closeButtonTranscript;
    this.currentQueue = currentQueue;
    this.delete = delete;
    this.divider = divider;
    this.landscapeCCText = landscapeCCText;
    this.landscapeTranscriptHeader = landscapeTranscriptHeader;
    this.landscapeTranscriptList = landscapeTranscriptList;
    this.playlistHeader = playlistHeader;
    this.playlistHeaderContainer = playlistHeaderContainer;
    this.playlistHeaderDivider = playlistHeaderDivider;
    this.playlistParentContainer = playlistParentContainer;
    this.playlistRightSideContainer = playlistRightSideContainer;
    this.root = root;
    this.rvAudioPlaylist = rvAudioPlaylist;
    this.transcriptContainer = transcriptContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates the playlist layout and binds its root. parent must be non-null when attachToParent
   * is true, since addView is then called on it.
   */
  @NonNull
  public static AudioPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than parent, which bind
    // needs for its CardView cast.
    View root = inflater.inflate(R.layout.view_new_audio_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CardView whose descendants carry every id checked below.
   */
  @NonNull
  public static AudioPlaylistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Only the first missing id is reported. For example, with both delete and divider absent, the
    // lookup of delete returns null and the block is left while id is R.id.delete, so divider is
    // never checked.
    missingId: {
      id = R.id.audioPlayer;
      NewAudioPlayerView audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.closeButtonTranscript;
      ImageView closeButtonTranscript = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonTranscript == null) {
        break missingId;
      }

      id = R.id.currentQueue;
      TextView currentQueue = ViewBindings.findChildViewById(rootView, id);
      if (currentQueue == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.landscapeCCText;
      TextView landscapeCCText = ViewBindings.findChildViewById(rootView, id);
      if (landscapeCCText == null) {
        break missingId;
      }

      id = R.id.landscapeTranscriptHeader;
      TextView landscapeTranscriptHeader = ViewBindings.findChildViewById(rootView, id);
      if (landscapeTranscriptHeader == null) {
        break missingId;
      }

      id = R.id.landscapeTranscriptList;
      RecyclerView landscapeTranscriptList = ViewBindings.findChildViewById(rootView, id);
      if (landscapeTranscriptList == null) {
        break missingId;
      }

      id = R.id.playlistHeader;
      FrameLayout playlistHeader = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeader == null) {
        break missingId;
      }

      id = R.id.playlistHeaderContainer;
      FrameLayout playlistHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeaderContainer == null) {
        break missingId;
      }

      id = R.id.playlistHeaderDivider;
      View playlistHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeaderDivider == null) {
        break missingId;
      }

      id = R.id.playlistParentContainer;
      LinearLayout playlistParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistParentContainer == null) {
        break missingId;
      }

      id = R.id.playlistRightSideContainer;
      LinearLayout playlistRightSideContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistRightSideContainer == null) {
        break missingId;
      }

      // Taken from the argument by cast, not by lookup. It runs after the thirteen lookups above
      // and throws ClassCastException if the root is not a CardView.
      CardView root = (CardView) rootView;

      id = R.id.rvAudioPlaylist;
      RecyclerView rvAudioPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (rvAudioPlaylist == null) {
        break missingId;
      }

      // Last check; after it every required view is known to be non-null.
      id = R.id.transcriptContainer;
      RelativeLayout transcriptContainer = ViewBindings.findChildViewById(rootView, id);
      if (transcriptContainer == null) {
        break missingId;
      }

      // The same CardView goes to both rootView and root.
      return new AudioPlaylistBinding((CardView) rootView, audioPlayer, closeButtonTranscript,
          currentQueue, delete, divider, landscapeCCText, landscapeTranscriptHeader,
          landscapeTranscriptList, playlistHeader, playlistHeaderContainer, playlistHeaderDivider,
          playlistParentContainer, playlistRightSideContainer, root, rvAudioPlaylist,
          transcriptContainer);
    }
    // Converts the id left by the break into its package:type/entry resource name for the message;
    // the error is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
