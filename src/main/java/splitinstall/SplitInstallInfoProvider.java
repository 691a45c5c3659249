/*
 * Holds an application Context and the package name read from it once at construction, alongside a
 * static f_2 instance made from the class name. The constructor is package-private, so outside
 * code gets instances through SplitInstallInfoProviderFactory.
 */
package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.f_2;

public final class SplitInstallInfoProvider {
    private static final f_2 logger;
    private final Context context;
    private final String packageName;

    static {
        logger = new f_2("SplitInstallInfoProvider");
    }

    SplitInstallInfoProvider(Context context) {
        super();
        this.context = context;
        this.packageName = context.getPackageName();
    }
}
