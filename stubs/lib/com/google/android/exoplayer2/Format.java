// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer:exoplayer-core/-ui/-hls at the 2.6/2.7 API that the
// code calls; the registry serves only 2.14.2 and 2.19.1, whose API differs). A video player gets a plain
// stand-in here: it goes through its states without loading or decoding anything (see SimpleExoPlayer).
package com.google.android.exoplayer2;

public final class Format {
    public final String id;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;

    private Format(String id, String sampleMimeType, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, sampleMimeType, selectionFlags, language);
    }
}
