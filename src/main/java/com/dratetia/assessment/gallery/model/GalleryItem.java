package com.dratetia.assessment.gallery.model;

/**
 * One tile of the media picker: a device image or video (its file, thumbnail and, for a video, its
 * length as text), or one of the fixed entries that record a video, take a photo or add a YouTube
 * link.
 */
public class GalleryItem {

    public enum MediaType {
        IMAGE, VIDEO, AUDIO, DOCUMENT, YOU_TUBE, RECORD_VIDEO, CAMERA
    }

    public MediaType type;
    public String filePath;
    public String thumbnailPath;
    public String duration;

    public GalleryItem(MediaType type, String filePath, String thumbnailPath, String duration) {
        this.type = type;
        this.filePath = filePath;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }

    /**
     * The media type of a submission's media type name ("Image", "Video", "Audio", "Document",
     * "YouTube"), ignoring case; null for any other name.
     */
    public static MediaType toMediaType(String name) {
        if (name == null) {
            return null;
        }
        switch (name.toLowerCase(java.util.Locale.ROOT)) {
            case "image":
                return MediaType.IMAGE;
            case "video":
                return MediaType.VIDEO;
            case "audio":
                return MediaType.AUDIO;
            case "document":
                return MediaType.DOCUMENT;
            case "youtube":
                return MediaType.YOU_TUBE;
            default:
                return null;
        }
    }
}
