package com.dratetia.altair.sdk.interactive.view.matchinggame;

import com.dratetia.aquila.common.data.TermDefSet;

/**
 * Callback for when the game has been loaded.
 *
 */
interface MatchingGameListener {
    /**
     * Receives the term set, passed in or downloaded, ready to render.
     */
    void onGameLoaded(TermDefSet matchPairs);

    /**
     * The game could not be downloaded.
     */
    void onGameLoadFailed();
}
