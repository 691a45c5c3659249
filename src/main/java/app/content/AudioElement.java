/*
 * Carries an audio block's data and its inline player's state while the page shows. Several
 * accessors read or write the same field under different names, so callers using either name see
 * one value. The text rows come from filtering the widget's children. The player state decides
 * isStopped.
 */
package app.content;

import android.view.View;

import listener2.LocalPlayback;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio widget (divWidgetAudio): the widget's H4 headers, caption and credit paragraph
 * (WidgetElement), the audio source, and the state of its inline player while the page shows.
 * Player states: 0 stopped, 1 playing, 2 paused.
 */
public class AudioElement extends WidgetElement {

    /**
     * Returned by getAudioUrn, getResourceId and getAudioResourceId alike.
     */
    private String audioUrn;
    /**
     * Returned by getAudioSource, getAudioUrl and getPlaybackSource alike.
     */
    private String audioSource;
    /**
     * A single player reference: setPlayback and setPlayer both replace it, and getPlayback and
     * getPlayer both return it.
     */
    private LocalPlayback playback;
    private View contextualPlayer;
    /**
     * Starts at 0, so a new element counts as stopped until a state is set.
     */
    private int playerState;
    private boolean playerShown;
    private boolean transcriptOpen;
    private boolean playbackCompleted;
    private boolean showCc;
    private boolean showTranscript;
    private boolean autoPlay;
    private boolean collapsed;
    /**
     * Starts at 0 until setStartPosition is called.
     */
    private int startPosition;

    public List<Element2> getAudioItems() {
        return getChildren();
    }

    /**
     * Each call builds a new list holding only the TextElement2 children, in child order. Other
     * children are skipped, and with no text children the list is empty.
     */
    public List<TextElement2> getTextItems() {
        List<TextElement2> items = new ArrayList<>();
        for (Element2 child : getChildren()) {
            if (child instanceof TextElement2)
                items.add((TextElement2) child);
        }
        return items;
    }

    public Element2 getCreditsElement() {
        return getCredit();
    }

    public void setAudioUrn(String audioUrn) {
        this.audioUrn = audioUrn;
    }

    public String getAudioUrn() {
        return audioUrn;
    }

    /**
     * The asset id comes from the content URN, not from audioUrn, so it can differ from
     * getResourceId.
     */
    @Override
    public String getAssetId() {
        return getContentUrn();
    }

    /** The id the page number and highlights match the audio block by. */
    public String getResourceId() {
        return audioUrn;
    }

    public String getAudioResourceId() {
        return audioUrn;
    }

    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public String getAudioUrl() {
        return audioSource;
    }

    public String getPlaybackSource() {
        return audioSource;
    }

    public LocalPlayback getPlayback() {
        return playback;
    }

    public void setPlayback(LocalPlayback playback) {
        this.playback = playback;
    }

    public LocalPlayback getPlayer() {
        return playback;
    }

    public void setPlayer(LocalPlayback player) {
        this.playback = player;
    }

    private boolean selected;

    /**
     * Set on the page's other players when one starts: they were stopped by the reader.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public View getContextualPlayer() {
        return contextualPlayer;
    }

    public void setContextualPlayer(View contextualPlayer) {
        this.contextualPlayer = contextualPlayer;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    /**
     * Only state 0 counts as stopped; playing (1) and paused (2) both return false.
     */
    public boolean isStopped() {
        return playerState == 0;
    }

    public boolean isPlayerShown() {
        return playerShown;
    }

    public void setPlayerShown(boolean playerShown) {
        this.playerShown = playerShown;
    }

    public boolean isTranscriptOpen() {
        return transcriptOpen;
    }

    public void setTranscriptOpen(boolean transcriptOpen) {
        this.transcriptOpen = transcriptOpen;
    }

    public void setPlaybackCompleted(boolean playbackCompleted) {
        this.playbackCompleted = playbackCompleted;
    }

    public boolean isPlaybackCompleted() {
        return playbackCompleted;
    }

    public void setShowCc(boolean showCc) {
        this.showCc = showCc;
    }

    public void setShowTranscript(boolean showTranscript) {
        this.showTranscript = showTranscript;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public int getTypeCode() {
        // Tells this kind apart from other page elements, such as 1032 for asides and 1037 for
        // embedded assessments.
        return 1004;
    }
}
