// Stand-in for ExoPlayer 2.x (see SimpleExoPlayer): no media is read, so no tracks are ever known.
// It keeps the renderer switches and selection overrides that the app sets.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {
    private final SparseBooleanArray rendererDisabledFlags = new SparseBooleanArray();
    private final SparseArray<SelectionOverride> selectionOverrides = new SparseArray<>();
    private final SparseArray<TrackGroupArray> overriddenGroups = new SparseArray<>();

    /** What the renderers could play; null while no media has been read, which is always here. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public final void setRendererDisabled(int rendererIndex, boolean disabled) {
        rendererDisabledFlags.put(rendererIndex, disabled);
    }

    public final boolean getRendererDisabled(int rendererIndex) {
        return rendererDisabledFlags.get(rendererIndex);
    }

    /**
     * This keeps one override per renderer and replaces one set for other groups. It also triggers
     * no new selection, whereas ExoPlayer keeps an override for each group array of a renderer and
     * invalidates the current selection.
     */
    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overriddenGroups.put(rendererIndex, groups);
        selectionOverrides.put(rendererIndex, override);
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        // Only the very same groups object matches here, where ExoPlayer compares group arrays by
        // equality.
        return overriddenGroups.get(rendererIndex) == groups ? selectionOverrides.get(rendererIndex) : null;
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;

        public final int length;
        private final TrackGroupArray[] trackGroups;
        private final int[][][] formatSupport;

        public MappedTrackInfo(TrackGroupArray[] trackGroups, int[][][] formatSupport) {
            this.trackGroups = trackGroups;
            this.formatSupport = formatSupport;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return formatSupport[rendererIndex][groupIndex][trackIndex];
        }
    }

    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
