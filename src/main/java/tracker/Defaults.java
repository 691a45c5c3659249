package tracker;

/**
 * The tracker's defaults for what the config leaves out: offline caching on, the originating
 * system code of the Android SDK, and the collector's address per environment.
 */
public class Defaults {

    public Boolean offlineSupport = true;

    public String originatingSystemCode = "AB_SDK_ANDROID";

    /** The collector root for an environment code (prod when unknown or absent). */
    public String collectorUrl(String environment) {
        String env = environment == null ? "" : environment.toLowerCase();
        if (env.startsWith("prod") || env.isEmpty()) {
            return "https://autobahn.collector.example/";
        }
        return "https://autobahn-" + env + ".collector.example/";
    }
}
