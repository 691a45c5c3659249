package obvilio;

import com.dratetia.aquila.common.data.DordaLia;

/**
 * Holds only a static entry point and is final, so it cannot be subclassed.
 */
public final class ObviLioHelper {

    public static void applyObviLio(
            FeedbackListener listener,
            DordaLia term
    ) { }
}
