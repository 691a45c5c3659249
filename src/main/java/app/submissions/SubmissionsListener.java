package app.submissions;

import com.dratetia.assessment.models.SingleDisplayItem;

import listener2.LocalPlayback;

/**
 * The host of a media share assignment's submission cards: a card's comments, media, edit and
 * delete actions, and the audio playback a card started.
 */
public interface SubmissionsListener {
    void openComments(SingleDisplayItem displayItem, boolean isAddComments);

    void openMedia(String mediaType, String url);

    void openSubmissionDetail(SingleDisplayItem displayItem);

    void confirmDelete(SingleDisplayItem item);

    void setTask(LocalPlayback task);
}
