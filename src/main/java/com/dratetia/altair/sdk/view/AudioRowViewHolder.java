/*
 * Binds an audio page element (type code 1004) into a list row: up to two header lines, a caption
 * and credits as formatted text views, plus one of three player widgets. The static factories
 * inflate the row layout and pass fixed options (contextual mode and autoplay) to the private
 * constructor. bindElement then reads the element and picks a plain row, an inline compact player,
 * or a phone or tablet contextual player. Playback callbacks created during a bind write the
 * player, class name and transcript flags back onto the element and report it to the inherited
 * styleConfig, so a later bind of the same element restores its player state. getHighlightViews
 * caches the tagged views under the background layout and rebuilds that cache after a rebind.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.content.AudioElement;
import app.content.Element2;
import app.content.PageElementRef;
import app.content.TextElement2;
import app.markup.parse.StrikeCodeTagHandler;
import listener2.DelegatingPlaybackCallback;
import listener2.LocalPlayback;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerView;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerViewForTablet;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so the four text views and the background layout all share
 * onClick.
 */
public class AudioRowViewHolder extends BaseHolder implements View.OnClickListener {
   
    /**
     * Receives the block style and, when the element has one, a resource id tag.
     */
    private View audioParent;
    private MathMlTextView header;
    private MathMlTextView audioHeader;
    private MathMlTextView caption;
    private MathMlTextView credits;
    private AudioElement item;
    private MathMlTextView pageNumber;

    private AudioPlayerView audioPlayer;
    private NewContextualAudioPlayerView contextualAudioPlayer;
    private NewContextualAudioPlayerViewForTablet contextualAudioPlayerTablet;
     /**
      * Fixed at construction; when true, bind uses a contextual player instead of the plain row or
      * the inline player.
      */
     private boolean isContextual;
    /**
     * Replaced by a new LocalPlayback on every contextual startTrack; the inline player's
     * startTrack uses a local variable and leaves this field alone.
     */
    LocalPlayback localPlayback;
    Context context;

    private LinearLayout backgroundLayout;
    /**
     * Replaced on every bind, including binds of non-audio elements, and passed to the four text
     * views.
     */
    private HighlightConfig highlightConfig;
    /**
     * Built lazily by getHighlightViews and kept across binds.
     */
    private Map<String, View> highlightViews;
    /**
     * Set by a bind only after the map exists, so the next getHighlightViews call clears and
     * recollects it.
     */
    private boolean highlightsStale = false;
    /**
     * Captured on each audio bind and read later by onContentUnbound, onViewRecycled and
     * onHighlightsUpdated; before the first audio bind they hold false and 0.
     */
    private boolean isBold;
    private boolean isDesignAltered;
    private float textScale;
    /**
     * -1 means no audio element has been bound yet, which makes onContentUnbound skip its work.
     */
    private float lineSpacing = -1;
    private boolean autoPlay;
    /**
     * Starts as a single space and is reset to one on each contextual bind; contextual startTrack
     * reads it when it builds the track.
     */
    private String audioTitle = " ";

    /**
     * May be null; onClick checks before hiding highlights.
     */
    private HighlightListener listener;

    /**
     * Private, so rows are built only through the static factories; contextual mode and autoplay
     * cannot change after construction.
     */
    private AudioRowViewHolder(View itemView, HighlightListener listener, boolean isContextual, boolean autoPlay) {
        super(itemView);
        audioParent  = itemView.findViewById(R.id.audio_parent);
        context = itemView.getContext();
        header = itemView.findViewById(R.id.header1);
        audioHeader = itemView.findViewById(R.id.audioheader2);
        caption = itemView.findViewById(R.id.caption);
        credits = itemView.findViewById(R.id.credits);
       audioRoot = itemView.findViewById(R.id.audio_root);
        linearHeader = itemView.findViewById(R.id.linearHeader);
        pageNumber = itemView.findViewById(R.id.tv_page_number);
        audioPlayer = itemView.findViewById(R.id.audio_player);
        contextualAudioPlayerTablet = itemView.findViewById(R.id.contextual_audio_player_tablet);
        contextualAudioPlayer = itemView.findViewById(R.id.contextual_audio_player);
        backgroundLayout = itemView.findViewById(R.id.background_layout);
        this.listener = listener;
        this.isContextual = isContextual;
        this.autoPlay = autoPlay;
    }

    /**
     * Declared after the constructor but assigned inside it, which Java allows for instance
     * fields.
     */
    private LinearLayout audioRoot;
    private LinearLayout linearHeader;


    /**
     * Shared by every bind as the click handler of audioRoot; it does nothing while styleConfig is
     * null.
     */
    private void onRowClicked(View v){
        if(styleConfig != null){
            styleConfig.removeNote(item);
        }
    }

    /**
     * With bookmarks true, the background layout is painted white.
     */
    public static AudioRowViewHolder inflateWithOptions(
            ViewGroup parent, boolean bookmarks, final HighlightListener listener, boolean isContextual, boolean autoPlay){
        FrameLayout container = BaseHolder.createFrameContainer(parent);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with a non-null root attaches the layout to the container and returns the
        // container, so itemView is the FrameLayout and the lookups search inside it.
        View itemView = inflater.inflate(R.layout.page_row_audio, container);
        if(bookmarks){
            itemView.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }
        return new AudioRowViewHolder(itemView, listener, isContextual, autoPlay);
    }

    /**
     * Always builds a non-contextual holder with autoplay off.
     */
    public static AudioRowViewHolder inflate2(ViewGroup parent, boolean bookmarks, final HighlightListener listener){
        FrameLayout container = BaseHolder.createFrameContainer(parent);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.page_row_audio, container);
        // Adds the inflated container straight to the parent, which inflateWithOptions does not
        // do.
        parent.addView(itemView);
        return new AudioRowViewHolder(itemView, listener, false, false);
    }

    @Override
      public void bindElement(Element2 element, boolean showFlashcard,  float lineSpacing, boolean isBold, boolean isDesignAltered, float scale, HighlightConfig config) {
        // Stored before the type check, so even a non-audio bind replaces the config.
        highlightConfig = config;
        // 1004 is the audio element type
        if (element.getTypeCode() == 1004) {
            // Runs before any other audio binding so the background reflects this element and not
            // the one the holder showed before.
            applyElementStyleOrReset(backgroundLayout, element);

           this.lineSpacing = lineSpacing;
            this.isBold = isBold;
            this.isDesignAltered = isDesignAltered;
            this.textScale = scale;
            applyBlockStyle(audioParent, element);



            // The header list is read by position: index 0 fills header and index 1 fills
            // audioHeader. Each entry is cast to TextElement2, so any other element type there
            // throws ClassCastException.
            item = (AudioElement) element;
            TextElement2 headerTextElement = null;
            if(item.getHeaders().size() > 0) {
                // headerTextElement keeps this value even when the header view is hidden for blank
                // text, so the contextual title below is still derived from it.
                headerTextElement = (TextElement2) item.getHeaders().get(0);
                if(headerTextElement != null && headerTextElement.getText() != null && !TextUtils.isEmpty(headerTextElement.getText().trim())) {

                    // Writes the trimmed text back into the element, so later binds and the player
                    // title see the trimmed text.
                    headerTextElement.setText(headerTextElement.getText().trim());

                    header.setMovementMethod(LinkMovementMethod.getInstance());
                    bindTextContent(context, headerTextElement, header);
                    header.setTag(R.string.tag_element, headerTextElement);
                    header.setVisibility(View.VISIBLE);
                    header.setResourceId(headerTextElement.getCaption());
                }else {
                    header.setVisibility(View.GONE);
                }

            }else {
                header.setVisibility(View.GONE);
            }

            // Unlike the first header, this text is checked for blankness but not trimmed before
            // binding.
            if(item.getHeaders().size() > 1) {
                TextElement2 audioheader2 = (TextElement2) item.getHeaders().get(1);
                if(audioheader2 != null && audioheader2.getText() != null && !TextUtils.isEmpty(audioheader2.getText().trim())) {
                    audioHeader.setMovementMethod(LinkMovementMethod.getInstance());
                    bindTextContent(context, audioheader2, audioHeader);
                    audioHeader.setTag(R.string.tag_element, audioheader2);
                    audioHeader.setVisibility(View.VISIBLE);
                    audioHeader.setResourceId(audioheader2.getCaption());

                }else {
                    audioHeader.setVisibility(View.GONE);
                }

            }else {
                audioHeader.setVisibility(View.GONE);
            }

            // Tags let code that only has a view find the element behind it.
            audioRoot.setTag(R.string.tag_element, item);
            linearHeader.setTag(R.string.is_single_h4_tag, item.isFloating());
            audioRoot.setOnClickListener(this::onRowClicked);

            // Set only for a non-empty id and never cleared, so a recycled holder keeps the
            // previous element's id tag when the new one has none.
            if(!TextUtils.isEmpty(item.getResourceId())) {
                audioParent.setTag(R.string.resource_id, item.getResourceId());
            }
            // Only a null check here: a caption element with empty text is still shown, unlike the
            // headers and credits.
            if(item.getCaptionElement() != null) {
                caption.setMovementMethod(LinkMovementMethod.getInstance());
                bindTextContent(context, (TextElement2)item.getCaptionElement(), caption);
                caption.setTag(R.string.tag_element, (TextElement2)item.getCaptionElement());
                caption.setVisibility(View.VISIBLE);
                caption.setResourceId(item.getCaptionElement().getCaption());

            }else {
                caption.setVisibility(View.GONE);
            }

            if(item.getCreditsElement() != null && ((TextElement2) item.getCreditsElement()).getText() != null && !TextUtils.isEmpty(((TextElement2) item.getCreditsElement()).getText().trim())) {
                credits.setMovementMethod(LinkMovementMethod.getInstance());
                bindTextContent(context, (TextElement2) item.getCreditsElement(), credits);
                credits.setTag(R.string.tag_element, (TextElement2)item.getCreditsElement());
                credits.setVisibility(View.VISIBLE);
                credits.setResourceId(item.getCreditsElement().getCaption());

            }else {
                credits.setVisibility(View.GONE);
            }

                // Every player starts hidden, so each branch below turns on only the view it uses.
                pageNumber.setVisibility(View.GONE);
            audioPlayer.setVisibility(View.GONE);
            contextualAudioPlayer.setVisibility(View.GONE);
            // The phone player's overlay flag is refreshed on every bind, whichever branch runs.
            contextualAudioPlayer.setOverlayEnabled(isOverlayEnabled());
            contextualAudioPlayerTablet.setVisibility(View.GONE);
            // Putting the literal first makes a null class name compare as unequal instead of
            // throwing, so such an element gets the plain row.
            if (!"contextualAudio".equalsIgnoreCase(item.getClassName2()) && !isContextual) {
                audioRoot.setVisibility(View.VISIBLE);
            } else {
                audioRoot.setVisibility(View.GONE);
                // A non-contextual holder whose element class is "contextualAudio" falls through
                // to the inline player in the else branch below. The startTrack callbacks set that
                // class, so an element that has been played in a plain row shows the inline player
                // on its next bind.
                if(isContextual){
                    // the tablet player is used unless an overlay is shown
                    if (isSocialPostsVisible() && !isOverlayEnabled()) {
                        // The chosen view is registered on the element as well as shown.
                        item.setContextualPlayer(contextualAudioPlayerTablet);
                        contextualAudioPlayer.setVisibility(View.GONE);
                        contextualAudioPlayerTablet.setVisibility(View.VISIBLE);
                        contextualAudioPlayerTablet.setTheme(ViewUtils.toPlayerTheme(mode));
                        contextualAudioPlayerTablet.setAutoPlay(this.autoPlay);
                    } else {
                        item.setContextualPlayer(contextualAudioPlayer);
                        contextualAudioPlayer.setVisibility(View.VISIBLE);
                        contextualAudioPlayerTablet.setVisibility(View.GONE);
                        contextualAudioPlayer.setTheme(ViewUtils.toPlayerTheme(mode));
                        contextualAudioPlayer.setAutoPlay(this.autoPlay);
                    }

                    // The player title is the header HTML with its markup stripped, so "<b>Track
                    // 1</b>" becomes "Track 1". With no header element, audioTitle is a single
                    // space.
                    Spanned spanned = null;
                    audioTitle = " ";
                    // Html.fromHtml takes a flags argument only from API 24 (N); older releases
                    // use the overload without it.
                    if(headerTextElement != null && headerTextElement.getText() != null) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            spanned = Html.fromHtml(headerTextElement.getText(), Html.FROM_HTML_MODE_LEGACY, null, new StrikeCodeTagHandler());
                        } else {
                            spanned = Html.fromHtml(headerTextElement.getText(), null, new StrikeCodeTagHandler());
                        }
                        audioTitle = spanned.toString();
                    }
                    if (isSocialPostsVisible() && !isOverlayEnabled()) {
                        contextualAudioPlayerTablet.setAudioTitle(audioTitle);
                    } else {
                        contextualAudioPlayer.setAudioTitle(audioTitle);
                    }
                    // A hidden element hides both variants, overriding the visibility chosen just
                    // above.
                    if (item.isHidden()) {
                        contextualAudioPlayer.setVisibility(View.GONE);
                        contextualAudioPlayerTablet.setVisibility(View.GONE);
                    }else if (isSocialPostsVisible() && !isOverlayEnabled()) {
                        contextualAudioPlayer.setVisibility(View.GONE);
                        contextualAudioPlayerTablet.setVisibility(View.VISIBLE);
                        // Only the tablet variant gets showPlayer here; the phone variant is
                        // expanded later through expand().
                        if (item.isExpanded()) {
                            contextualAudioPlayerTablet.showPlayer();
                        }
                    }else {
                        contextualAudioPlayer.setVisibility(View.VISIBLE);
                        contextualAudioPlayerTablet.setVisibility(View.GONE);
                    }

                    // A stopped element detaches any player from the view and resets it to
                    // STATE_NONE, even if the element still holds a player.
                    if (item.isStopped()) {
                        if (isSocialPostsVisible() && !isOverlayEnabled()) {
                            contextualAudioPlayerTablet.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                            contextualAudioPlayerTablet.setPlayBack(null);
                            contextualAudioPlayerTablet.hidePlayer();
                        } else {
                            contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                            contextualAudioPlayer.setPlayBack(null);
                            contextualAudioPlayer.hidePlayer();
                        }
                    } else if (item.getPlayer() != null) {
                        if (isSocialPostsVisible() && !isOverlayEnabled()) {
                            if (contextualAudioPlayerTablet.getVisibility() == View.VISIBLE) {
                                contextualAudioPlayerTablet.setPlayBack(item.getPlayer());

                                if (item.getPlayer().isPlaying()) {
                                    contextualAudioPlayerTablet.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                                } else {
                                    contextualAudioPlayerTablet.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                                }
                            }
                        } else {
                            if (contextualAudioPlayer.getVisibility() == View.VISIBLE) {
                                contextualAudioPlayer.setPlayBack(item.getPlayer());

                                if (item.getPlayer().isPlaying()) {
                                    contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                                } else {
                                    contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                                }
                            }
                        }
                        item.setPlayer(item.getPlayer());
                    } else {
                        // With no player and not stopped, the view is reset the same way as the
                        // stopped case.
                        if (isSocialPostsVisible() && !isOverlayEnabled()) {
                            contextualAudioPlayerTablet.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                            contextualAudioPlayerTablet.setPlayBack(null);
                            contextualAudioPlayerTablet.hidePlayer();
                        } else {
                            contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                            contextualAudioPlayer.setPlayBack(null);
                            contextualAudioPlayer.hidePlayer();
                        }
                    }
                    // The callback reads item, styleConfig and the overlay conditions from the
                    // holder when each event fires, not when it is created. If the holder is
                    // rebound before an event, the event acts on the newly bound element and on
                    // whichever variant the conditions pick then.
                    DelegatingPlaybackCallback callback = new DelegatingPlaybackCallback() {

                        @Override
                        public void startTrack() {
                            item.setPlaybackCompleted(false);
                            // Each start creates a new LocalPlayback and attaches it to the view
                            // and the element even when there is no playback source, in which case
                            // nothing is played.
                            localPlayback = new LocalPlayback(context, true);
                            if(isSocialPostsVisible() && !isOverlayEnabled()) {
                                getContextualPlayerTablet(AudioRowViewHolder.this).setPlayBack(localPlayback);
                            }else {
                                getContextualPlayer(AudioRowViewHolder.this).setPlayBack(localPlayback);

                            }
                            item.setPlayer(localPlayback);
                            if(item.getPlaybackSource() != null) {
                                // The source string serves as both the track id and, parsed, its
                                // Uri; the title is the holder's audioTitle at the moment playback
                                // starts.
                                Track track = Track.create(item.getPlaybackSource(), 1, null, getAudioTitle(AudioRowViewHolder.this), null, Uri.parse(item.getPlaybackSource()));
                                item.getPlayer().playTrack(track, true);

                                if (styleConfig != null) {

                                    // Marks the element as contextual audio with its start
                                    // position, transcript and captions reset, then removes and
                                    // re-adds it with styleConfig, in that order.
                                    item.setClassName2("contextualAudio") ;
                                    item.setStartPosition(0);
                                    item.setShowTranscript(false);
                                    item.setShowCc(false);
                                    styleConfig.removeNote(item);
                                    styleConfig.addNote(item);
                                }
                            }
                        }
                        @Override
                        public void onMinimiseIconTapped() {
                            // The base behaviour runs first. Hiding the player and adding the
                            // highlight happen only when styleConfig is set, so without it the
                            // player stays visible.
                            super.onMinimiseIconTapped();
                            if (styleConfig != null) {
                                if(isSocialPostsVisible() && !isOverlayEnabled()) {
                                    getContextualPlayerTablet(AudioRowViewHolder.this).setVisibility(View.GONE);
                                }else {
                                    getContextualPlayer(AudioRowViewHolder.this).setVisibility(View.GONE);

                                }
                                styleConfig.addHighlight(item);

                            }
                        }

                        @Override
                        public void showCC(boolean isEnabled){
                            if (styleConfig != null) {

                                // Stores the new captions flag and copies the transcript flag from
                                // the active view's button, so the element carries both before
                                // selectText is called.
                                item.setShowCc(isEnabled);
                                if(isSocialPostsVisible() && !isOverlayEnabled()) {
                                    item.setShowTranscript(getContextualPlayerTablet(AudioRowViewHolder.this).getTranscriptButton());
                                }else {
                                    item.setShowTranscript(getContextualPlayer(AudioRowViewHolder.this).getTranscriptButton());
                                }
                                styleConfig.selectText(item);

                            }

                        }
                        @Override
                        public void showTranscript(boolean isEnabled){
                            if (styleConfig != null) {

                                // Mirror of showCC: stores the transcript flag and copies the
                                // captions flag from the active view's button.
                                item.setShowTranscript(isEnabled);
                                if(isSocialPostsVisible() && !isOverlayEnabled()) {
                                    item.setShowCc(getContextualPlayerTablet(AudioRowViewHolder.this).getCcButton());
                                }else {
                                    item.setShowCc(getContextualPlayer(AudioRowViewHolder.this).getCcButton());

                                }
                                styleConfig.selectText(item);

                            }


                        }

                        @Override
                        public void onPlayAction() {
                            // Play is reported to styleConfig only once the element holds a
                            // player.
                            if (item.getPlayer() != null) {
                                if (styleConfig != null) {
                                    item.setClassName2("contextualAudio");
                                    styleConfig.removeNote(item);
                                    styleConfig.addNote(item);
                                }
                            }
                        }

                        @Override
                        public void onPauseAction() {

                        }

                        @Override
                        public void onPlaybackCompleted() {
                            // Marks completion on the element before styleConfig and the view are
                            // updated.
                            item.setPlaybackCompleted(true);

                            if (styleConfig != null) {
                                styleConfig.removeHighlight(item);
                            }
                            if(isSocialPostsVisible() && !isOverlayEnabled()) {
                                getContextualPlayerTablet(AudioRowViewHolder.this).setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                                getContextualPlayerTablet(AudioRowViewHolder.this).hidePlayer();
                            }else {
                                getContextualPlayer(AudioRowViewHolder.this).setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                                getContextualPlayer(AudioRowViewHolder.this).hidePlayer();

                            }
                        }
                    };

                       // Attaches the callback to the variant picked by the same overlay and
                       // social-posts condition used throughout this branch.
                       if(isSocialPostsVisible() && !isOverlayEnabled()) {
                            contextualAudioPlayerTablet.setEventListener(callback);
                        }else {
                            contextualAudioPlayer.setEventListener(callback);
                        }

                    if(isSocialPostsVisible() && !isOverlayEnabled()) {
                        contextualAudioPlayerTablet.setEventListener(callback);
                    }else {
                        contextualAudioPlayer.setEventListener(callback);
                    }

                // Expanded elements expand the active variant and others collapse it.
                if(item.isExpanded()) {
                    if(isSocialPostsVisible() && !isOverlayEnabled()) {
                        contextualAudioPlayerTablet.expand();
                    }else {
                        contextualAudioPlayer.expand();
                    }
                }else {
                    if(isSocialPostsVisible() && !isOverlayEnabled()) {
                        contextualAudioPlayerTablet.collapse();
                    }else {
                        contextualAudioPlayer.collapse();
                    }
                }

                // show() runs when isCollapsed() is true and hide() runs otherwise, independently
                // of the expand or collapse step above.
                if (item.isCollapsed()) {
                    if(isSocialPostsVisible() && !isOverlayEnabled()) {
                        contextualAudioPlayerTablet.show();
                    }else {
                        contextualAudioPlayer.show();
                    }
                }else {
                    if(isSocialPostsVisible() && !isOverlayEnabled()) {
                        contextualAudioPlayerTablet.hide();
                    }else {
                        contextualAudioPlayer.hide();
                    }
                }
            }else {
                    // Inline player for a non-contextual holder whose element class is
                    // "contextualAudio".
                    audioPlayer.setVisibility(View.VISIBLE);

                    audioPlayer.applyExpansion(1f);
                    audioPlayer.setSkipButtonsVisible(true);
                    // Measuring with UNSPECIFIED specs yields the full-size height of the expanded
                    // player with skip buttons, which sizes the row before the compact layout is
                    // applied.
                    audioPlayer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    ViewGroup.LayoutParams frameLayoutParams = audioPlayer.getLayoutParams();
                    // The height is two thirds of the measured height, truncated by the int cast:
                    // a measured 180 gives 120, and 100 gives 66 (100 / 1.5 = 66.67).
                    frameLayoutParams.height = (int) (audioPlayer.getMeasuredHeight() / 1.5);
                    audioPlayer.setLayoutParams(frameLayoutParams);
                    audioPlayer.applyCompactLayout();
                    audioPlayer.setTrackTitle("");
                    audioPlayer.setTheme(ViewUtils.toPlayerTheme(mode));
                    audioPlayer.setProgressLocked(false);
                    // Reattaches a player kept on the element from an earlier bind, with PLAYING
                    // or PAUSED taken from isPlaying().
                    if (item.getPlayer() != null) {
                        audioPlayer.setPlayBack(item.getPlayer());

                        if (item.getPlayer().isPlaying()) {
                            audioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                        } else {
                            audioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                        }
                    }
                    // Runs after the reattach, so a stopped element ends with no player on the
                    // view.
                    if (item.isStopped()) {
                        audioPlayer.setPlayBack(null);
                    }

                    // Callback for the inline player. Here startTrack builds a track with a
                    // one-space title, and only when a playback source is set.
                    DelegatingPlaybackCallback callback = new DelegatingPlaybackCallback() {

                        @Override
                        public void onPlayAction() {
                            // PLAYING is set before the player is attached. Unlike the contextual
                            // callback, the element is only removed from styleConfig here and not
                            // added back.
                            if (item.getPlayer() != null) {
                                getAudioPlayer(AudioRowViewHolder.this).setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                                getAudioPlayer(AudioRowViewHolder.this).setPlayBack(item.getPlayer());
                                item.setPlayer(item.getPlayer());
                                if (styleConfig != null) {

                                    item.setClassName2("contextualAudio");
                                    styleConfig.removeNote(item);

                                }

                            }
                        }

                        @Override
                        public void startTrack() {
                            // A new player per start, attached to the view and the element before
                            // the source check.
                            LocalPlayback localPlayback1 = new LocalPlayback(context, true);
                            getAudioPlayer(AudioRowViewHolder.this).setPlayBack(localPlayback1);
                            item.setPlayer(localPlayback1);
                            if (item.getPlaybackSource() != null) {
                                Track track = Track.create(item.getPlaybackSource(), 1, null, " ", null, Uri.parse(item.getPlaybackSource()));
                                localPlayback1.playTrack(track, true);
                            }


                            // Runs whether or not a source was played, so a start with no source
                            // still marks the element as contextual audio.
                            if (styleConfig != null) {

                                item.setClassName2("contextualAudio");
                                styleConfig.removeNote(item);

                            }
                        }

                        @Override
                        public void onPauseAction() {

                        }

                        @Override
                        public void onPlaybackCompleted() {
                            // Only the view is reset; this path does not mark the element
                            // completed or touch styleConfig.
                            getAudioPlayer(AudioRowViewHolder.this).setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                        }
                    };

                    audioPlayer.setEventListener(callback);
                }
            }
            // Every text view and the background route clicks to onClick, and each gets the
            // current design type and highlight config.
            header.setOnClickListener(this);
            header.setAppDesignType(getDesign());
            header.setHighlightConfig(highlightConfig);
            audioHeader.setOnClickListener(this);
            audioHeader.setAppDesignType(getDesign());
            audioHeader.setHighlightConfig(highlightConfig);
            credits.setOnClickListener(this);
            credits.setAppDesignType(getDesign());
            credits.setHighlightConfig(highlightConfig);
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesign());
            caption.setHighlightConfig(highlightConfig);
            backgroundLayout.setOnClickListener(this);


            // On a first bind the map does not exist yet; getHighlightViews builds it when first
            // asked.
            if(highlightViews != null) {
                highlightsStale=true;
            }
        }
        // Cleared on every bind, audio or not, so icons added for an earlier element do not
        // remain.
        RelativeLayout relSocialPostIconContainer = (RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer);
        relSocialPostIconContainer.removeAllViews();

    }


    @Override
    public void onContentUnbound(){
        // Skips the text scale until an audio element has supplied a line spacing above -1.
        if(lineSpacing > -1){
            ViewUtils.applyTextScale(itemView, lineSpacing, isBold);
        }
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // Each added highlight empties the flashcard icon container.
        RelativeLayout flashcardContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        flashcardContainer.removeAllViews();
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int position) {
        return null;
    }

    @Override
    protected View createHighlightView(String id, int start, int end, int category) {
        return null;
    }

    @Override
    protected int getContentType() {
        return 0;
    }

    @Override
    protected Element2 getCurrentElement() {
        // Null until an audio element has been bound.
        return item;
    }

    @Override
    public void onViewRecycled() {
        // Uses the flag from the last audio bind, false if there has been none.
        ViewUtils.setAllCapsRecursive(itemView, isDesignAltered);
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
    }

    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override
    protected void onBindStarted() {

    }

    @Override
    public void onHighlightsUpdated(){
        // Uses the scale from the last audio bind, 0 if there has been none.
        ViewUtils.applyLineSpacing(context, itemView, textScale);
    }

    @Override
    protected boolean hasPendingHighlight() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The transparent highlight color is set only on the text views; a background click only
        // reaches the listener part.
        if (v instanceof MathMlTextView) {
            ((MathMlTextView) v).setHighlightColor(Color.TRANSPARENT);
        }
        if (listener != null) {
            listener.setHighlightsVisible(false);
        }
    }

    @Override
    protected void onResourceBound(PageElementRef elementRef) {
        // Passes the bound element's caption and class names with the reference to fill
        // pageNumber, so it relies on an audio bind having set item.
        setResourceTextIfMatch(item.getCaption(), item.getClassNames(), elementRef, pageNumber);
    }

    @Override
    protected void onResourceNotFound(String staleId){
        // All four text views are searched for the stale id; pageNumber is not.
        highlightSearchMatches(header, staleId);
        highlightSearchMatches(credits, staleId);
        highlightSearchMatches(audioHeader, staleId);
        highlightSearchMatches(caption, staleId);
    }

    /**
     * Built on first call. After a rebind marks it stale it is cleared and refilled from the
     * background layout; otherwise an empty map is refilled on each call until a tagged view is
     * found.
     */
    public Map<String,View> getHighlightViews(){
        if(highlightViews == null){
            highlightViews = new HashMap<>();
        }
        if(highlightsStale){
            highlightViews.clear();
            collectTagViews(backgroundLayout, highlightViews);
            highlightsStale = false;
        }
        else if(highlightViews.size() == 0) {
            collectTagViews(backgroundLayout, highlightViews);
        }
        return highlightViews;
    }

    /**
     * These static accessors give the anonymous callbacks the holder's current views and title
     * through AudioRowViewHolder.this at the time each event fires.
     */
    static AudioPlayerView getAudioPlayer(AudioRowViewHolder holder) {
        return holder.audioPlayer;
    }

    static String getAudioTitle(AudioRowViewHolder holder) {
        return holder.audioTitle;
    }

    static NewContextualAudioPlayerView getContextualPlayer(AudioRowViewHolder holder) {
        return holder.contextualAudioPlayer;
    }

    static NewContextualAudioPlayerViewForTablet getContextualPlayerTablet(AudioRowViewHolder holder) {
        return holder.contextualAudioPlayerTablet;
    }
}
