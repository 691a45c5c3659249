/*
 * Holds IDs of compiled XML resources, which Resources.getXml returns as an XmlResourceParser.
 * filepaths, provider_path and provider_paths are three separate IDs (2132148226 to 2132148229),
 * so a component that references one of them reads only that one.
 */
package com.melvivik.vegareader;

public final class R$xml {
    public static final int filepaths = 2132148226;
    public static final int network_security_config = 2132148227;
    public static final int provider_path = 2132148228;
    public static final int provider_paths = 2132148229;
    public static final int qwerty = 2132148230;
    public static final int standalone_badge = 2132148232;
    public static final int standalone_badge_gravity_bottom_end = 2132148233;
    public static final int standalone_badge_gravity_bottom_start = 2132148234;
    public static final int standalone_badge_gravity_top_start = 2132148235;
    public static final int standalone_badge_offset = 2132148236;
    public static final int symbols = 2132148237;
    public static final int symbols_alternate = 2132148238;

    private R$xml() {}
}
