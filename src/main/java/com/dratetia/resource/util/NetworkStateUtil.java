/*
 * Reports whether the device has a Wi-Fi or mobile network that is connected or still connecting.
 * It checks Wi-Fi first, falls back to mobile, and returns false if the lookup throws.
 */
package com.dratetia.resource.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This is a Network utility class<br>
 */
public class NetworkStateUtil {
    public static boolean isNetworkOnline(Context context) {
        boolean status = false;
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // CONNECTING also counts as online, so true can come back before traffic actually
            // flows.
            if (netInfo != null && (netInfo.getState()==NetworkInfo.State.CONNECTED||netInfo.getState()==NetworkInfo.State.CONNECTING)) {
                return true;
            }else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if(netInfo!=null) {
                    status = netInfo.getState()==NetworkInfo.State.CONNECTED||netInfo.getState()==NetworkInfo.State.CONNECTING;
                }
                return status;
            }
        }catch(Exception e){
        }
        // Only reached when an exception was swallowed, so status is still false here.
        return status;
    }
}
