/*
 * Reports whether Android's ConnectivityManager currently has any active network.
 */
package com.dalvavo.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class checkNetwork {


    /**
     * 网络判断（3G与wifi）
     */
    public static boolean checkWorkStatus(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any network type counts, and the returned info is not checked for being connected.
        return conn.getActiveNetworkInfo() != null;
    }

}
