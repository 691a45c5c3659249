/*
 * Hosts YouTube's iframe player in a WebView page built from a template, so Java drives playback
 * by evaluating script and hears back through a JavaScript interface. initialize must run first:
 * it stores the listener, enables script, registers the bridge and loads the filled page. The
 * playback methods act only after the page's script has created player. Page events reach Bridge
 * off the main thread and are posted to the main looper, where they go to whichever listener is
 * set at that moment. reset clears that listener and unloads the page.
 */
package com.dratetia.assessment.mediashare.solbevo.youtubevideoplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import auth.listener.EventListener;
import options.PlayerOptions;
import player.model.PlayerState;

/**
 * Plays a YouTube video in a WebView through YouTube's iframe API and reports the player's events
 * to an {@link EventListener}: ready (onComplete), state changes (onResult), the current second
 * (onProgress), the duration (onVolumeChange), quality (onMessage), rate (onWarning), API changes
 * (onRetry) and errors (onCancel).
 */
public class YouTubeVideoPlayer extends WebView {

    /**
     * A String.format template: each %% becomes a literal percent in the CSS and script, and %1$s
     * to %4$d take background colour, video id, playerVars literal and volume in that order. %4$d
     * needs an integral volume or format throws IllegalFormatConversionException. Once the API is
     * ready, the page also reports the current time every 500 ms.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>html,body{margin:0;padding:0;width:100%%;height:100%%;background:%1$s}</style></head><body>"
            + "<div id=\"player\"></div><script src=\"https://www.youtube.com/iframe_api\"></script><script>"
            + "var player,timer;"
            + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%%',height:'100%%',"
            + "videoId:'%2$s',playerVars:%3$s,events:{"
            + "onReady:function(e){e.target.setVolume(%4$d);bridge.onReady();bridge.onDuration(e.target.getDuration());},"
            + "onStateChange:function(e){bridge.onStateChange(e.data);},"
            + "onPlaybackQualityChange:function(e){bridge.onQuality(e.data);},"
            + "onPlaybackRateChange:function(e){bridge.onRate(String(e.data));},"
            + "onApiChange:function(){bridge.onApiChange();},"
            + "onError:function(e){bridge.onError(String(e.data));}}});"
            + "timer=setInterval(function(){if(player&&player.getCurrentTime){bridge.onSecond(player.getCurrentTime());}},500);}"
            + "</script></body></html>";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventListener listener;

    public YouTubeVideoPlayer(Context context) {
        this(context, null);
    }

    public YouTubeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the player page for the video; the listener hears its events from then on. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(String videoId, PlayerOptions options, EventListener listener) {
        // Set before the page loads, so the earliest events find it.
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The name must match the bridge object that the page's script calls.
        addJavascriptInterface(new Bridge(), "bridge");
        String page = String.format(PAGE, options.getBackgroundColor(), videoId,
                options.toPlayerVars().toString(), options.getVolume());
        // The https base gives the page a real origin rather than a data one.
        loadDataWithBaseURL("https://www.youtube.com", page, "text/html", "utf-8", null);
    }

    public void loadVideo(String videoId, long startSeconds) {
        call("player.loadVideoById('" + videoId + "'," + startSeconds + ")");
    }

    public void cueVideo(String videoId, long startSeconds) {
        call("player.cueVideoById('" + videoId + "'," + startSeconds + ")");
    }

    public void play() {
        call("player.playVideo()");
    }

    public void pause() {
        call("player.pauseVideo()");
    }

    public void stop() {
        call("player.stopVideo()");
    }

    /**
     * true lets the player fetch data beyond what is buffered to reach the target second.
     */
    public void seekTo(double seconds) {
        call("player.seekTo(" + seconds + ",true)");
    }

    /** Drops the page and the listener, so that the next initialize starts clean. */
    public void reset() {
        // Cleared first, so events already posted but not yet run are dropped by the null check in
        // post; about:blank unloads the page and its timer.
        listener = null;
        loadUrl("about:blank");
    }

    private void call(String script) {
        // The guard turns commands sent before onYouTubeIframeAPIReady has built player into
        // no-ops rather than script errors; no result is read back.
        evaluateJavascript("if(player){" + script + ";}", null);
    }

    /**
     * Maps the iframe API's numeric states; any code not listed, such as 4, becomes NONE.
     */
    private static PlayerState toState(int code) {
        switch (code) {
            case -1: return PlayerState.UN_STARTED;
            case 0: return PlayerState.ENDED;
            case 1: return PlayerState.PLAYING;
            case 2: return PlayerState.PAUSED;
            case 3: return PlayerState.BUFFERING;
            case 5: return PlayerState.CUED;
            default: return PlayerState.NONE;
        }
    }

    /** Called from the page's script (on a background thread); events go on to the main thread. */
    private class Bridge {
        private void post(java.util.function.Consumer<EventListener> event) {
            mainHandler.post(() -> {
                // The listener is read when the event runs, not when it was posted.
                if (listener != null) event.accept(listener);
            });
        }

        @JavascriptInterface public void onReady() { post(EventListener::onComplete); }
        @JavascriptInterface public void onStateChange(int code) { post(l -> l.onResult(toState(code))); }
        @JavascriptInterface public void onQuality(String quality) { post(l -> l.onMessage(quality)); }
        @JavascriptInterface public void onRate(String rate) { post(l -> l.onWarning(rate)); }
        @JavascriptInterface public void onApiChange() { post(l -> l.onRetry("api")); }
        @JavascriptInterface public void onError(String error) { post(l -> l.onCancel(error)); }
        @JavascriptInterface public void onSecond(double seconds) { post(l -> l.onProgress(seconds)); }
        @JavascriptInterface public void onDuration(double seconds) { post(l -> l.onVolumeChange(seconds)); }
    }
}
