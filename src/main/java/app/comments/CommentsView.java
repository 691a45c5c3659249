/*
 * Callbacks for opening a comment's media and for receiving the playback controller.
 */
package app.comments;

import listener2.LocalPlayback;

public interface CommentsView {

    void openMedia(String mediaType, String source);

    void setPresenter(LocalPlayback localPlayback);
}
