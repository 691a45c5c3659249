/*
 * Creates threads from the platform default factory, each running the task inside a
 * WrappedRunnable, and gives every thread the same fixed name.
 */
package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import androidx.core.util.Preconditions;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;

    public NamedThreadFactory(String name) {
        // A null name fails here, at construction, not when the first thread is made.
        Preconditions.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(new WrappedRunnable(runnable, 0));

        // Every thread from one factory gets this same name; no counter is added.
        thread.setName(threadName);

        return thread;
    }
}
