/*
 * Receives a ContentUpdate each time content has been updated.
 */
package app.callbacks2;

import app.update.ContentUpdate;

public interface ContentUpdateListener {
    void onContentUpdated(ContentUpdate contentUpdate);
}
