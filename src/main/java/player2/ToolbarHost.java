/*
 * Lets a component ask its host to toggle the toolbar and report that setup is complete.
 */
package player2;

import android.os.Bundle;

import tracking.ActionType;

public interface ToolbarHost {

    void requestToolbarVisibilityChange(boolean showToolbar);

    void onSetupComplete(ActionType actionType, Bundle extras);
}
