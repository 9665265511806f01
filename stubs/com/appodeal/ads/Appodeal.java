// Stand-in for Appodeal: the ad service can't be had here; no ad is shown, each call is logged.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {
    /**
     * Returns nothing, though Appodeal's show returns a boolean.
     */
    public static void show(Activity activity, int adTypes, String placement) {
        Log.i("Appodeal", "show " + adTypes + " " + placement);
    }

    public static void hide(Activity activity, int adTypes) {
        Log.i("Appodeal", "hide " + adTypes);
    }
}
