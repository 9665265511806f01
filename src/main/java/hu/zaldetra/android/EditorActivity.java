package hu.zaldetra.android;

import android.app.Activity;

public class EditorActivity extends Activity {
    CLiquifyC m_liquifyC;

    public static int dpToPx(int dp) {
        return dp;
    }
}
