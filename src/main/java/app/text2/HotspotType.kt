/*
 * Hotspot kinds, each paired with a fixed integer code; the codes are not consecutive.
 */
package app.text2

enum class HotspotType(val value: Int) {

    IMAGE_HOTSPOT(1),
    GLOSSARY_TERM_HOTSPOT(3),
    MP3_HOTSPOT(4),
    PAGE_NUMBER_HOTSPOT(5),
    URL_HOTSPOT(7),
    EMAIL_HOTSPOT(8),
    VLA_HOTSPOT(9),
    LTI_LINK_HOTSPOT(11),
    FACELESS_AUDIO_HOTSPOT(12),
    H264_HOTSPOT(13),
    CHROME_LESS_URL_HOTSPOT(15);
}
