/*
 * Shows the working bitmap on a SurfaceView, scaled to fit above a 30dp strip and centred, then
 * enlarged and shifted by the zoom and pan stored in the activity's m_liquifyC. It can also play a
 * looping Movie in place of the bitmap. setBitmap computes the fitted rectangle once, and Draw
 * rebuilds the zoomed rectangle from it on every frame. The surface callbacks drive its lifetime:
 * creation lays out the bitmap and starts a 50 ms timer task, destruction cancels it, and a size
 * change redraws. The static m_bitmap is shared with CLiquifyC, and Draw runs under mLock.
 */
package hu.zaldetra.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;

public class CaricatureSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    EditorActivity m_activity;

    /**
     * Static, so every instance and CLiquifyC.Recycle see the same reference; the constructor
     * resets it to null.
     */
    public static Bitmap m_bitmap;

    SurfaceHolder m_surfaceHolder;

    /**
     * bitmapSrc is the region read from the bitmap, bitmapDest is the fitted screen rectangle, and
     * zoomedBitmapDest is reused each frame as the zoomed and panned target.
     */
    Rect bitmapSrc, bitmapDest, zoomedBitmapDest;

    Movie mMovie;

    boolean m_showMovie = false;

    long mMoviestart = 0;

    long m_lastTime = 0;

    Timer tmr;

    public Paint m_paint;

    /**
     * Serialises Draw so that two callers cannot lock the canvas at the same time.
     */
    public final Object mLock = new Object();

    public CaricatureSurfaceView(EditorActivity activity) {
        super(activity);

        m_paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        m_activity = activity;

        m_surfaceHolder = getHolder();
        m_surfaceHolder.addCallback(this);

        m_bitmap = null;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Only redraws; bitmapDest is not recomputed for the new size here.
        Draw();
    }

    public void ResetUI() {
        m_activity.m_morphBar.setProgress(0);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Reapplies whatever bitmap is already set, because setBitmap ignores null; the timer
        // starts either way.
        setBitmap(m_bitmap);
        // Start a timer that ticks every 50 ms.
        tmr = new Timer();
        tmr.schedule(new UpdateTimeTask(this), 50, 50);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // A cancelled Timer cannot be reused, so surfaceCreated makes a new one each time.
        tmr.cancel();
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            m_bitmap = bitmap;

            int bitmapWidth = m_bitmap.getWidth();
            int bitmapHeight = m_bitmap.getHeight();
            float bitmapRatio = (float) bitmapWidth / bitmapHeight;

            int displayWidth = getWidth();
            // The bottom 30dp is left out of the fitting area.
            int displayHeight = getHeight() - EditorActivity.dpToPx(30);

            int imageViewWidth = displayWidth, imageViewHeight = displayHeight;
            // Fit to whichever side limits: a 640x480 bitmap (ratio 1.33) on a 1080x1670 area
            // (ratio 0.65) takes the else branch, giving 1080x810 placed at left 0, top 430.
            if ((float) bitmapWidth / bitmapHeight < (float) displayWidth / displayHeight) {
                imageViewWidth = (int) (imageViewHeight * bitmapRatio);
            } else {
                imageViewHeight = (int) (imageViewWidth / bitmapRatio);
            }

            CalcSrcRect();
            int imageLeft, imageTop;

            imageLeft = (int) ((displayWidth - imageViewWidth) / 2F);
            imageTop = (int) ((displayHeight - imageViewHeight) / 2F);

            bitmapDest = new Rect(imageLeft, imageTop, imageViewWidth + imageLeft, imageViewHeight + imageTop);

            zoomedBitmapDest = new Rect(bitmapDest);

            Draw();
        }
    }

    public void CalcSrcRect() {
        int bitmapWidth = m_bitmap.getWidth();
        int bitmapHeight = m_bitmap.getHeight();
        // Only the first call, while bitmapSrc is null, divides by the zoom; every later call,
        // including the one Draw makes on each frame, sets it to the full bitmap.
        if (bitmapSrc == null) {
            bitmapSrc = new Rect(0, 0, (int) (bitmapWidth / m_activity.m_liquifyC.m_zoom), (int) (bitmapHeight / m_activity.m_liquifyC.m_zoom));
        } else {
            bitmapSrc.set(0, 0, bitmapWidth, bitmapHeight);
        }

    }

    public void Draw() {
        // Main rendering method
        synchronized (mLock) {
            // Drawing is skipped while the surface is invalid, and lockCanvas may still return
            // null.
            if (m_surfaceHolder.getSurface().isValid()) {
                // Lock the canvas ready to draw
                Canvas cs;

                cs = m_surfaceHolder.lockCanvas();

                if (cs != null) {
                    if (m_bitmap != null) {

                        CalcSrcRect();
                        if (m_showMovie) {

                            long now = SystemClock.uptimeMillis();

                            if (mMoviestart == 0) { // first time
                                mMoviestart = now;

                            }
                            if (mMovie.duration() > 0) {

                                // The movie loops on elapsed time modulo its duration: with a 2000
                                // ms duration, 4500 ms after the start draws frame time 500. A
                                // zero duration switches movie mode off.
                                int relTime = (int) ((now - mMoviestart) % mMovie
                                        .duration());
                                mMovie.setTime(relTime);
                                mMovie.draw(cs, bitmapSrc.left, bitmapSrc.top);
                            } else {
                                m_showMovie = false;
                            }
                        } else {

                            // Reset from bitmapDest each frame so the zoom is not applied on top
                            // of the last frame's result.
                            zoomedBitmapDest.set(bitmapDest);
                            if (m_activity.m_liquifyC.m_zoom > 1) {
                                // At zoom 2, a 1080-wide destination grows to 2160, so left moves
                                // out by 540 and right by 540 around the same centre; then the
                                // whole rectangle shifts by minus the pan.
                                int zoomedWidth = (int) (zoomedBitmapDest.width() * m_activity.m_liquifyC.m_zoom);
                                int zoomedHeight = (int) (zoomedBitmapDest.height() * m_activity.m_liquifyC.m_zoom);
                                int panX = m_activity.m_liquifyC.m_panX;
                                int panY = m_activity.m_liquifyC.m_panY;
                                zoomedBitmapDest.left -= (zoomedWidth - zoomedBitmapDest.width()) / 2;
                                zoomedBitmapDest.right += (zoomedWidth - bitmapDest.width()) / 2;
                                zoomedBitmapDest.top -= (zoomedHeight - zoomedBitmapDest.height()) / 2;
                                zoomedBitmapDest.bottom += (zoomedHeight - bitmapDest.height()) / 2;

                                zoomedBitmapDest.left -= panX;
                                zoomedBitmapDest.top -= panY;
                                zoomedBitmapDest.right -= panX;
                                zoomedBitmapDest.bottom -= panY;

                            }

                            // The canvas is cleared first, so the area outside the image is
                            // transparent.
                            cs.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            cs.drawBitmap(m_bitmap, bitmapSrc, zoomedBitmapDest,
                                    m_paint);
                        }
                    }
                    // Unlock the canvas and screen
                    m_surfaceHolder.unlockCanvasAndPost(cs);
                }
            }
        }
    }

    public boolean onTouch() {
        // Pulls m_lastTime back to at most three seconds ago and never consumes the touch.
        long minTime = System.currentTimeMillis() - 3000;
        if (minTime < m_lastTime)
            m_lastTime = minTime;
        return false;

    }

}
