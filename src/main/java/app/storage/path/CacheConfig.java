package app.storage.path;

/**
 * Cache settings of stored paths.
 */
public final class CacheConfig {
    private CacheConfig() {
    }

    /** When a cached payload is checked against its source; a PathRule starts at NEVER. */
    public enum PayloadValidationMode {
        NEVER
    }
}
