/*
 * Adapts an f0_2 that yields a Context into one that yields SplitInstallInfoProvider. Each zza
 * call fetches the Context again and builds a new provider, with no caching.
 */
package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.f0_2;

public final class SplitInstallInfoProviderFactory implements f0_2 {
    private final f0_2 contextProvider;

    @Override
    public final Object zza() {
        // The cast throws ClassCastException if the wrapped provider returns something other than
        // a Context.
        Context context = (Context) this.contextProvider.zza();
        return new SplitInstallInfoProvider(context);
    }

    public SplitInstallInfoProviderFactory(f0_2 contextProvider) {
        this.contextProvider = contextProvider;
    }
}
