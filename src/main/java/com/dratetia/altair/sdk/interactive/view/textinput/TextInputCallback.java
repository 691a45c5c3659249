/*
 * Callback that receives a TermDefSet once it has been loaded.
 */
package com.dratetia.altair.sdk.interactive.view.textinput;

import com.dratetia.aquila.common.data.TermDefSet;

interface TextInputCallback {

	void onTermDefsLoaded(TermDefSet termDefs);

}
