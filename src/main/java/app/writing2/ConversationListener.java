/*
 * Callbacks a conversation list raises to its host: reply taps, text submission and playback
 * registration.
 */
package app.writing2;

import com.dratetia.assessment.writing.ConversationItem;

import listener2.LocalPlayback;

public interface ConversationListener {
    void onReplyClicked(ConversationItem item);

    void setTaskCallback(LocalPlayback callback);
    void onTextSubmitted(String text);
}
