/*
 * Drives the app under Robolectric: the launch screen, the editor's camera and gallery paths, its
 * brushes, morph, zoom, pan, save and teardown, and the picture lists. open starts the editor with
 * a command, answers its request through the shadow and hands the view a fake surface. drag
 * presses a brush and dispatches touches, and dark measures the result. The ad and analytics stubs
 * log their calls, and log reads them back.
 */
package hu.zaldetra.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    // the phone's side of the surface
    static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Gives the view a surface over a SurfaceTexture; lockCanvas returns a new Canvas with no
         * bitmap behind it.
         */
        final Surface surface = new Surface(new SurfaceTexture(0));

        public Surface getSurface() {
            return surface;
        }

        public Canvas lockCanvas() {
            return new Canvas();
        }
    }

    ActivityController<EditorActivity> editor;

    static String log(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives the entry count and the last message, e.g. "1 show 8 launchscreen_banner"; with no
        // entry, get(-1) throws.
        return logs.size() + " " + logs.get(logs.size() - 1).msg;
    }

    // A white picture with a black square of side 2r about (x, y), written to the file too.
    static Bitmap dot(int w, int h, int x, int y, int r, File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // The square spans x - r to x + r - 1, so it has 4r² pixels with a mean column of x - 0.5;
        // r = 4 at (160, 120) gives 64 pixels around (159.5, 119.5).
        for (int i = x - r; i < x + r; i++)
            for (int j = y - r; j < y + r; j++)
                b.setPixel(i, j, Color.BLACK);
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        return b;
    }

    // Count, mean x and mean y of the dark pixels.
    static float[] dark(Bitmap b) {
        // A pixel is dark when its red channel is under 128; with no dark pixel, the 0 / 0
        // division gives NaN means.
        float[] d = new float[3];
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (Color.red(b.getPixel(x, y)) < 128)
                    d = new float[]{d[0] + 1, d[1] + x, d[2] + y};
        return new float[]{d[0], d[1] / d[0], d[2] / d[0]};
    }

    // Opens the editor with the command, answers its request and creates the surface.
    EditorActivity open(int cmd, int resultCode, Intent result) {
        editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("CMD", cmd)).setup();
        EditorActivity e = editor.get();
        Intent request = shadowOf(e).getNextStartedActivity();
        // Any command but 1341 must start GET_CONTENT, so open suits only 1340 and 1341; with 0,
        // no request is started.
        assertEquals(cmd == 1341 ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(e).receiveResult(request, resultCode, result);
        Holder holder = new Holder();
        // The fake holder is set before surfaceCreated is called by hand, after the result has set
        // the picture.
        e.m_surfaceView.m_surfaceHolder = holder;
        e.m_surfaceView.surfaceCreated(holder);
        return e;
    }

    // The effect's button, if any, then three touches x px right of the centre, each moved dx.
    static float[] drag(EditorActivity e, String effect, int x, int dx, boolean twoFingers) {
        if (effect != null)
            e.getWindow().getDecorView().findViewWithTag(effect).performClick();
        // Copied, so a pan during the drag doesn't move the touch points.
        Rect r = new Rect(e.m_surfaceView.zoomedBitmapDest);
        // One move is reused: each round sends a down at the start point, which resets the last
        // point, so all three rounds apply the same delta dx.
        MotionEvent move = MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, r.centerX() + x + dx, r.centerY(), 0);
        if (twoFingers)
            shadowOf(move).setPointer2(0, 0);
        for (int i = 0; i < 3; i++) {
            e.m_surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX() + x, r.centerY(), 0));
            e.m_surfaceView.dispatchTouchEvent(move);
        }
        return dark(e.m_liquifyC.GetBitmap());
    }

    @Test
    public void launchScreen() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals("1 Launch {&t=screenview}", log("Tracker"));
        assertEquals("1 show 8 launchscreen_banner", log("Appodeal"));
        int[] buttons = {R.id.launchPhoto, R.id.launchGallery, R.id.warpPicks, R.id.seeAll, R.id.launchSample};
        // Each expected name is the short class name followed by the CMD extra, which is 0 when
        // absent.
        String[] screens = {".EditorActivity1341", ".EditorActivity1340", ".PickActivity0", ".PickActivity0", ".SamplesActivity0"};
        for (int i = 0; i < buttons.length; i++) {
            launch.get().findViewById(buttons[i]).performClick();
            Intent started = shadowOf(launch.get()).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getShortClassName() + started.getIntExtra("CMD", 0));
        }
        // Offline, the banner is hidden. Back leaves.
        shadowOf(launch.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch.pause().resume().get().onBackPressed();
        assertEquals("2 hide 4", log("Appodeal"));
        assertEquals("2 Launch {&t=screenview}", log("Tracker"));
        assertTrue(launch.get().isFinishing());
    }

    @Test
    public void cameraPictureIsWarpedByEachBrushRestartedMorphedZoomedPannedAndFreed() throws Exception {
        // works at 640x480 in a 320 px wide view, the dot's 16 px at (320, 240)
        Bitmap photo = dot(320, 240, 160, 120, 4, File.createTempFile("photo", ".png"));
        EditorActivity e = open(1341, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // At the doubled size the dot has 16 x 16 = 256 dark pixels centred near (319.5, 239.5),
        // the values that later checks start from.
        float[] start = dark(e.m_liquifyC.GetBitmap());
        // Three 2 px pushes move the mean column past 322.
        assertTrue(drag(e, "ET_PIXELMOVE", 0, 2, false)[1] > 322);
        e.findViewById(R.id.restart).performClick();
        assertArrayEquals(start, dark(e.m_liquifyC.GetBitmap()), 0);
        // A dot right of the brush goes down turned clockwise, up turned counter-clockwise.
        assertTrue(drag(e, "ET_SWIRL_CW", -10, 0, false)[2] > 242);
        assertEquals(239.5, drag(e, "ET_UNDO", -10, 0, false)[2], 1);
        assertTrue(drag(e, "ET_SWIRL_CCW", -10, 0, false)[2] < 237);
        e.findViewById(R.id.restart).performClick();
        // From 256 dark pixels, minify must leave fewer than 150 and magnify make more than 400;
        // the restart between them keeps the counts apart.
        assertTrue(drag(e, "ET_MINIFY", 0, 0, false)[0] < 150);
        e.findViewById(R.id.restart).performClick();
        assertTrue(drag(e, "ET_MAGNIFY", 0, 0, false)[0] > 400);
        // Offsets -160 and 159 reach the first and last columns of the 320 px rectangle; with no
        // assertion, these pass if the brush runs without throwing.
        drag(e, null, -160, 0, false); // at the edges
        drag(e, null, 159, 0, false);
        float[] warped = dark(e.m_liquifyC.GetBitmap());
        // Called directly with fromUser true, because the editor ignores other changes.
        e.onProgressChanged(e.m_morphBar, 0, true);
        assertArrayEquals(start, dark(e.m_liquifyC.GetBitmap()), 0);
        e.onProgressChanged(e.m_morphBar, 100, true);
        assertArrayEquals(warped, dark(e.m_liquifyC.GetBitmap()), 0);

        // The view's own Rect, while zoomed is copied before the pan moves it.
        Rect dest = e.m_surfaceView.bitmapDest;
        e.findViewById(R.id.zoomIn).performClick();
        Rect zoomed = new Rect(e.m_surfaceView.zoomedBitmapDest);
        assertEquals(dest.width() * 1.5f, zoomed.width(), 2);
        assertEquals(dest.centerX(), zoomed.centerX(), 1);
        // two fingers 3 x 50 px to the left
        drag(e, null, 0, -50, true);
        // Each round moves 50 px, which is 10 pan steps of 5 px, so the left edge moves 150 px.
        assertEquals(zoomed.left - 150, e.m_surfaceView.zoomedBitmapDest.left);
        e.m_surfaceView.surfaceDestroyed(null);
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this shows that
        // tmr was cancelled.
        assertThrows(IllegalStateException.class, () -> e.m_surfaceView.tmr.schedule(null, 1));
        editor.pause().stop().destroy();
        assertNull(e.m_liquifyC.GetBitmap());
    }

    @Test
    public void galleryPickIsSavedWarpedAtFullOrScaledSizeAndCancelGoesBack() throws Exception {
        File file = File.createTempFile("pick", ".png");
        // The dot is 256 dark pixels around (639.5, 479.5).
        dot(1280, 960, 640, 480, 8, file);
        EditorActivity e = open(1340, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        drag(e, "ET_MAGNIFY", 0, 0, false);
        e.findViewById(R.id.save).performClick();
        File[] saved = e.getExternalFilesDir("Pictures").listFiles();
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        float[] full = dark(jpeg);
        assertEquals(960, jpeg.getHeight());
        assertTrue(full[0] > 512);
        // Drawn again, not doubled, at scale 1.5: 960x720 in the top left
        e.m_liquifyC.UpdateOrigBitmap(1.5f);
        // 960x720 is three quarters of 1280x960 each way, so the count falls by 0.75² = 0.5625 and
        // the mean lands at that area's centre, (480, 360).
        assertArrayEquals(new float[]{full[0] * 0.5625f, 480, 360}, dark(e.m_liquifyC.GetOriginalBitmap()), 20);
        assertTrue(open(1341, Activity.RESULT_CANCELED, null).isFinishing());
    }

    @Test
    public void picksShowTheSavedWarpsAndATappedSampleOpensInTheEditor() throws Exception {
        PickActivity picks = Robolectric.setupActivity(PickActivity.class);
        assertEquals(0, picks.m_list.getChildCount());
        for (String name : new String[]{"a.jpg", "b.jpg"})
            dot(8, 8, 4, 4, 2, new File(picks.getExternalFilesDir("Pictures"), name));
        assertEquals(2, Robolectric.setupActivity(PickActivity.class).m_list.getChildCount());

        SamplesActivity samples = Robolectric.setupActivity(SamplesActivity.class);
        // Row 1 is sample2, whose click starts the editor with the resource URI and no CMD.
        samples.m_list.getChildAt(1).performClick();
        EditorActivity e = Robolectric.buildActivity(EditorActivity.class, shadowOf(samples).getNextStartedActivity()).setup().get();
        assertEquals(Color.rgb(30, 60, 200), e.m_liquifyC.GetOriginalBitmap().getPixel(80, 60));
    }
}
