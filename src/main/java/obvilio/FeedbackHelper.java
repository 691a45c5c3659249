/*
 * Final class exposing a static applyFeedback that takes a listener and a term.
 */
package obvilio;

import com.dratetia.aquila.common.data.TermDef;

public final class FeedbackHelper {

    public static void applyFeedback(
            FeedbackListener listener,
            TermDef term
    ) { }
}
