/*
 * A shared Closeable that does nothing: getInstance ignores both of its arguments and always
 * returns the same static instance, and close has no effect.
 */
package app.handle;

import java.io.Closeable;

public final class EmptyCloseable implements Closeable {
    private static final EmptyCloseable INSTANCE =
            new EmptyCloseable(false, null);

    private EmptyCloseable(boolean added, InteractiveTableView v) {}

    public static EmptyCloseable getInstance(
            boolean added, MediaPlayerController v) {
        return INSTANCE;
    }

    @Override
    public final void close() {}
}
