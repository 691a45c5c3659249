package com.melvivik.android.gutenberg.util;

import android.os.Environment;
import android.os.StatFs;

public class DeviceUtil {

    /**
     * Bytes free for the app on the internal storage, where books are extracted and indexed.
     */
    public static long getFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
