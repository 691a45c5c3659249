// Stand-in for ExoPlayer 2.x's AudioAttributes (see SimpleExoPlayer): kept by the player, which plays no sound.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.C;

/**
 * Holds the content type, flags and usage that its builder sets; unlike ExoPlayer's class, this
 * stub defines no equals or hashCode.
 */
public final class AudioAttributes {
    public final int contentType;
    public final int flags;
    public final int usage;

    private AudioAttributes(int contentType, int flags, int usage) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
    }

    public static final class Builder {
        private int contentType;
        private int flags;
        private int usage = C.USAGE_MEDIA;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, flags, usage);
        }
    }
}
