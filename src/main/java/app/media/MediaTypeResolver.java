package app.media;

public class MediaTypeResolver {

    /**
     * Returns the media type implied by the file extension: "audio", "video", "image", or "url".
     */
    public static String getMediaType(String resourceId) {
        // Matching is case-sensitive, so "a.MP3" falls through to "url". A null resourceId throws
        // NullPointerException.
        if (resourceId.endsWith(".mp3")) {
            return "audio";
        } else if (resourceId.endsWith(".mp4")) {
            return "video";
        } else if (resourceId.endsWith(".jpg")
                || resourceId.endsWith(".png")
                || resourceId.endsWith(".gif")) {
            return "image";
        } else {
            return "url";
        }
    }
}
