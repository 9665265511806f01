/*
 * Two static helpers: checkOnline asks ConnectivityManager about the active network, and
 * loadAppodeal passes its arguments straight to Appodeal.show.
 */
package hu.zaldetra.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appodeal.ads.Appodeal;

public class Utility {
    public static boolean checkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false; a network that isn't
        // connected also gives false.
        return info != null && info.isConnected();
    }

    public static void loadAppodeal(Activity activity, int adTypes, String placement) {
        Appodeal.show(activity, adTypes, placement);
    }
}
