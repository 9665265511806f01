/*
 * Keeps one analytics Tracker for the app, made on the first request; the method is synchronized,
 * so two first calls can't make two trackers.
 */
package hu.zaldetra.android;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class PhotoWarp2Application extends Application {
    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = new Tracker();
        return mTracker;
    }
}
