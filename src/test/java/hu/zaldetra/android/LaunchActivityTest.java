package hu.zaldetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void buttonsOpenTheirScreensAndResumeTracksAndShowsTheBanner() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        assertTrue(lastLog("Tracker").startsWith("Launch "));
        assertEquals("show 8 launchscreen_banner", lastLog("Appodeal"));

        int[] buttons = {R.id.launchPhoto, R.id.launchGallery, R.id.warpPicks, R.id.seeAll, R.id.launchSample};
        Class<?>[] screens = {EditorActivity.class, EditorActivity.class, PickActivity.class, PickActivity.class, SamplesActivity.class};
        int[] commands = {1341, 1340, 0, 0, 0};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(commands[i], started.getIntExtra("CMD", 0));
        }

        // Offline, the banner is hidden, and each resume sends the screen view again.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals("hide 4", lastLog("Appodeal"));
        assertEquals(2, ShadowLog.getLogsForTag("Tracker").size());

        // No exit interstitial is shown, so back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
