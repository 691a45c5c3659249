/*
 * Accepts names of the form prefix-*.apk and ignores dir; prefix "base" accepts "base-x86.apk" but
 * rejects "base.apk".
 */
package app.io;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkNameFilter implements FilenameFilter {
    public final String prefix;

    public ApkNameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(String.valueOf(prefix).concat("-")) && name.endsWith(".apk");
    }
}
