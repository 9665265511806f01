package hu.zaldetra.android;

import android.app.Activity;

public class SamplesActivity extends Activity {
}
