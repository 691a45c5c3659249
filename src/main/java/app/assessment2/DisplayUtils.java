/*
 * Static helpers that read the default display's size in pixels, check whether a network is
 * active, and convert a dimension resource to dp. The size readers return -1 when the window
 * service is unavailable.
 */
package app.assessment2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    public static float getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Pixels, not dp; the value is a whole number returned as a float.
        return outMetrics.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    public static float getMinScreenDimension(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Shorter side, so 1080 × 1920 gives 1080 in either orientation.
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    public static float getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting());
    }

    /**
     * Divides the pixel dimension by density and truncates: 48 px at density 3.0 gives 16, and 50
     * px also gives 16.
     */
    public static int getDimensionDp(Context context, int dimen) {
        return (int) (context.getResources().getDimension(dimen) / context.getResources().getDisplayMetrics().density);
    }
}
