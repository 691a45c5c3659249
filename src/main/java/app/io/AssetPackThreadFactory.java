/*
 * Stateless singleton ThreadFactory that names every thread AssetPackBackgroundExecutor, so these
 * threads are recognizable in thread dumps; other thread settings keep the Thread constructor
 * defaults.
 */
package app.io;

import java.util.concurrent.ThreadFactory;

public final class AssetPackThreadFactory implements ThreadFactory {
    public static final AssetPackThreadFactory INSTANCE = new AssetPackThreadFactory();

    private AssetPackThreadFactory() {
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AssetPackBackgroundExecutor");
    }
}
