/*
 * Start screen of the app. Taps open the editor with a CMD extra for camera or gallery, the picks
 * list, or the samples screen. onCreate takes the analytics tracker from the application, and
 * onResume uses it to report a screen view after showing or hiding the banner ad depending on
 * whether the device is online. The back button tries to show an exit interstitial first.
 */
package hu.zaldetra.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LaunchActivity extends Activity {
    Tracker tracker;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoWarp2Application application = (PhotoWarp2Application) getApplication();
        tracker = application.getDefaultTracker();
        setContentView(R.layout.launch);
    }

    /**
     * Each branch builds its own intent; the EditorActivity intent made here is only used by the
     * first two cases.
     */
    public void onClick(View view) {
        // Called when a user taps.
        // Determine which view was clicked. Then take action, based on that.
        Intent intent = new Intent(this, EditorActivity.class);
        switch (view.getId()) {
            // Camera and gallery both open EditorActivity and differ only in the CMD value.
            case R.id.launchPhoto:
                // User selected get photo from camera button.
                intent.putExtra("CMD", 1341);
                startActivity(intent);
                break;
            case R.id.launchGallery:
                // User selected get photo from gallery button.
                intent.putExtra("CMD", 1340);
                startActivity(intent);
                break;
            // Both ids lead to PickActivity; any other id does nothing.
            case R.id.warpPicks:
            case R.id.seeAll:
                intent = new Intent(this, PickActivity.class);
                startActivity(intent);
                break;
            case R.id.launchSample:
                intent = new Intent(this, SamplesActivity.class);
                startActivity(intent);
                break;


            default:
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The banner is loaded only when online and hidden otherwise, so the screen does not keep
        // an ad slot it cannot fill.
        if (Utility.checkOnline(this)) {
            Utility.loadAppodeal(LaunchActivity.this, 8, "launchscreen_banner");
        } else {
            Appodeal.hide(LaunchActivity.this, 4);
        }
        tracker.setScreenName("Launch");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        // show returns whether an interstitial was shown; the default back handling runs only when
        // it was not.
        boolean result = InterstitialBuilder.create().setAdId(AdId.EXIT).setFinishOnExit(this).show(this);
        if (!result)
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
