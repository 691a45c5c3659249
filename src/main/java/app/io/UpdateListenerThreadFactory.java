/*
 * Stateless singleton ThreadFactory that gives every thread the name UpdateListenerExecutor, so
 * these threads stand out in thread dumps; priority and daemon status keep the Thread constructor
 * defaults.
 */
package app.io;

import java.util.concurrent.ThreadFactory;

public final class UpdateListenerThreadFactory implements ThreadFactory {
    public static final UpdateListenerThreadFactory INSTANCE = new UpdateListenerThreadFactory();

    private UpdateListenerThreadFactory() {
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "UpdateListenerExecutor");
    }
}
