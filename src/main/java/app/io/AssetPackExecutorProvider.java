/*
 * Each zza call builds a new single-thread executor whose thread comes from
 * AssetPackThreadFactory, passes it to e0_2.a, and returns it as an Object.
 */
package app.io;

import com.google.android.play.core.internal.e0_2;
import com.google.android.play.core.internal.f0_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AssetPackExecutorProvider implements f0_2 {
    public AssetPackExecutorProvider() {
    }

    @Override // com.google.android.play.core.internal.f0_2
    public final Object zza() {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(AssetPackThreadFactory.INSTANCE);
        e0_2.a(newSingleThreadExecutor);
        return newSingleThreadExecutor;
    }
}
