package app.quiz.mcq;

import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.quiz.video.data.Interaction;

import java.util.List;

/**
 * Convenience methods for interaction content.
 */
@Deprecated
public class InteractionContentUtil {

    /**
     * Finds interaction choice by ID, and returns its content if found.
     */
    public static List<Content> findChoiceContent(Interaction interaction, String id) {
        // Returns null when the interaction is null, the ID is empty, there are no choices or
        // nothing matches. With duplicate IDs the first match wins.
        if (interaction != null && !TextUtils.isEmpty(id) && interaction.choiceCount() > 0) {
            for (Content choice : interaction.choices) {
                if (choice != null && TextUtils.equals(choice.id, id)) {
                    return choice.content;
                }
            }
        }
        return null;
    }

    /**
     * Retrieves prompt content for given interaction if available.
     */
    public static List<Content> getPromptContent(Interaction interaction) {
        // Null when any link from the interaction to its prompt content is missing.
        if (interaction != null && interaction.prompt != null && interaction.prompt.content != null) {
            return interaction.prompt.content;
        }
        return null;
    }
}
