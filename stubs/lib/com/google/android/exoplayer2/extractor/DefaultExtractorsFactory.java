// Stand-in for ExoPlayer 2.x (see SimpleExoPlayer): the player reads no media, so a media source only
// describes what would be played.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
