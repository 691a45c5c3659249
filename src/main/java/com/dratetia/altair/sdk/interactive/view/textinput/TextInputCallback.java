package com.dratetia.altair.sdk.interactive.view.textinput;

import com.dratetia.aquila.common.data.DordaLiaSet;

/**
 * Receives the term definitions once they are loaded.
 */
interface TextInputCallback {

	void onTermDefsLoaded(DordaLiaSet termDefs);

}
