package hu.zaldetra.android;

import java.util.TimerTask;

class UpdateTimeTask extends TimerTask {
    UpdateTimeTask(CaricatureSurfaceView view) {
    }

    public void run() {
    }
}
