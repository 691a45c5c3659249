/*
 * Keeps the settings of one embedded player and turns its flag parameters into the JSON object the
 * player is created with. Volume and background colour stay out of that object and are read
 * through their own getters. Setters store values as given, with no range check.
 */
package options;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options of the embedded YouTube player: its player parameters (0 or 1 flags, volume 0-100)
 * and the page's background colour.
 */
public class PlayerOptions {

    /**
     * Fields without an initializer start at 0, so autoplay, modest branding and inline play are
     * off by default.
     */
    private int autoplay;
    private int controls = 1;
    private int showInfo = 1;
    private int volume = 100;
    private int relatedVideos = 1;
    private int modestBranding;
    private int playsInline;
    private int fullscreen = 1;
    private String backgroundColor = "#000000";

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public void setControls(int controls) {
        this.controls = controls;
    }

    public void setShowInfo(int showInfo) {
        this.showInfo = showInfo;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public void setRelatedVideos(int relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    public void setModestBranding(int modestBranding) {
        this.modestBranding = modestBranding;
    }

    public void setPlaysInline(int playsInline) {
        this.playsInline = playsInline;
    }

    public void setFullscreen(int fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /** The player parameters as the iframe API's playerVars object. */
    public JSONObject toPlayerVars() {
        // A new object is built on each call, so later setter calls do not alter objects already
        // returned.
        JSONObject vars = new JSONObject();
        try {
            // A fresh instance yields
            // {"autoplay":0,"controls":1,"showinfo":1,"rel":1,"modestbranding":0,"playsinline":0,"fs":1}.
            vars.put("autoplay", autoplay);
            vars.put("controls", controls);
            vars.put("showinfo", showInfo);
            vars.put("rel", relatedVideos);
            vars.put("modestbranding", modestBranding);
            vars.put("playsinline", playsInline);
            vars.put("fs", fullscreen);
        } catch (JSONException e) {
            // The keys are non-null literals, so put is not expected to throw; wrapping spares
            // callers the checked exception.
            throw new IllegalStateException(e);
        }
        return vars;
    }
}
