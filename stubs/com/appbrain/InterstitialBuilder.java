// Stand-in for AppBrain's InterstitialBuilder: the ad service can't be had here, so no ad is shown.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class InterstitialBuilder {
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    public boolean show(Context context) {
        // Always false here, whereas AppBrain's show returns true when an ad was shown.
        return false;
    }
}
