/*
 * A Timer task that redraws the view only after 3000 ms have passed since m_lastTime, and stamps
 * the new time first so that the next redraw waits another 3000 ms.
 */
package hu.zaldetra.android;

import java.util.TimerTask;

/** Redraws the view 3 s after its last redraw; onTouch pulls that time back. */
class UpdateTimeTask extends TimerTask {
    CaricatureSurfaceView m_view;

    UpdateTimeTask(CaricatureSurfaceView view) {
        m_view = view;
    }

    public void run() {
        long now = System.currentTimeMillis();
        if (now - m_view.m_lastTime >= 3000) {
            m_view.m_lastTime = now;
            m_view.Draw();
        }
    }
}
