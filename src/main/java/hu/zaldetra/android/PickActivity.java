package hu.zaldetra.android;

import android.app.Activity;

public class PickActivity extends Activity {
}
