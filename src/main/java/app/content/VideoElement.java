package app.content;

import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;

import java.util.ArrayList;
import java.util.List;

/**
 * A video widget: its H4 headers (and text-only copies of them), caption and credit, the video
 * source with its audio descriptions and caption tracks, and the widget div's attributes
 * (videoInfo: data-uri as alt text, data-type as lead text, start/end/duration).
 */
public class VideoElement extends Element2 {

    private final List<Element2> children = new ArrayList<>();
    private final List<TextElement2> textCopies = new ArrayList<>();
    private final List<AudioDescription> audioDescriptions = new ArrayList<>();
    private final List<Transcript> transcripts = new ArrayList<>();
    private Element2 captionElement;
    private TextElement2 captionNodes;
    private Element2 creditElement;
    private ParagraphElement videoInfo;
    private String source;
    private String enhanced;
    private String chapters;
    private long duration;

    public List<Element2> getChildren() {
        return children;
    }

    public List<TextElement2> getTextCopies() {
        return textCopies;
    }

    public List<AudioDescription> getAudioDescriptions() {
        return audioDescriptions;
    }

    public List<Transcript> getTranscripts() {
        return transcripts;
    }

    public void setCaptionElement(Element2 captionElement) {
        this.captionElement = captionElement;
    }

    public Element2 getCaptionElement() {
        return captionElement;
    }

    public void setCaptionNodes(TextElement2 captionNodes) {
        this.captionNodes = captionNodes;
    }

    public TextElement2 getCaptionNodes() {
        return captionNodes;
    }

    public void setCreditElement(Element2 creditElement) {
        this.creditElement = creditElement;
    }

    public Element2 getCreditElement() {
        return creditElement;
    }

    public void setVideoInfo(ParagraphElement videoInfo) {
        this.videoInfo = videoInfo;
    }

    public ParagraphElement getVideoInfo() {
        return videoInfo;
    }

    /** The widget div's attributes, which name the video asset. */
    public ParagraphElement getVideoAsset() {
        return videoInfo;
    }

    /** The text of the caption, listed with the section's summaries. */
    public String getTranscript() {
        return captionNodes != null ? captionNodes.getText() : null;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setEnhanced(String enhanced) {
        this.enhanced = enhanced;
    }

    public String getEnhanced() {
        return enhanced;
    }

    public String getChapters() {
        return chapters;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return getImageUrl();
    }

    @Override
    public int getTypeCode() {
        return 1005;
    }
}
