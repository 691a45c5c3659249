/*
 * Static lookups into an Interaction's content tree that return null, never an empty list, when
 * nothing is found.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.text.TextUtils;

import com.dratetia.assessment.mediashare.solbevo.data.Content;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;

import java.util.List;

public class InteractionContentHelper {

    /**
     * Returns the children of the first content whose id equals parentId, or null for a null
     * interaction, an empty parentId, no contents or no match.
     */
    public static List<Content> findChildContents(Interaction interaction, String parentId) {
        if (interaction == null || TextUtils.isEmpty(parentId) || interaction.getContentCount() <= 0) {
            return null;
        }
        for (Content temp : interaction.contents) {
            if (temp != null && TextUtils.equals(temp.id, parentId)) {
                return temp.children;
            }
        }
        return null;
    }

    public static List<Content> getRootContents(Interaction interaction) {
        return interaction != null && interaction.prompt != null && interaction.prompt.children != null ? interaction.prompt.children : null;
    }
}
