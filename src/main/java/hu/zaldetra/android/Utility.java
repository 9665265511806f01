package hu.zaldetra.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appodeal.ads.Appodeal;

public class Utility {
    /** Whether the phone has a connected network. */
    public static boolean checkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the Appodeal ad of the given types at the placement. */
    public static void loadAppodeal(Activity activity, int adTypes, String placement) {
        Appodeal.show(activity, adTypes, placement);
    }
}
