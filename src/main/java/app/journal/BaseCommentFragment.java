package app.journal;

import androidx.fragment.app.DialogFragment;

/**
 * A writing or comment page of an assignment, shown in its activity or as a dialog. Its host asks
 * it, through {@link JournalHost}, whether it can be left and lets it handle back first.
 */
public abstract class BaseCommentFragment extends DialogFragment implements JournalHost {
}
