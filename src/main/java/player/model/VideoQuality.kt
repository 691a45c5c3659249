package player.model

/**
 * The constant names are lowercase, so name() and valueOf() use exactly these spellings. Renaming
 * a constant changes both.
 */
enum class VideoQuality {
    /**
     * Represents the default quality level.
     */
    default,
    /**
     * Represents a small video quality.
     */
    small,
    /**
     * Represents a medium video quality.
     */
    medium,
    /**
     * Represents a large video quality.
     */
    large,
    /**
     * Represents a high definition 720p video quality.
     */
    hd720,
    /**
     * Represents a high definition 1080p video quality.
     */
    hd1080,
    /**
     * Represents a very high definition video quality (above 1080p).
     */
    highres
}
