/*
 * Fills PickActivity's column with three bundled drawables, each tagged with its resource id, and
 * a tap turns that id into an android.resource URI for EditorActivity.
 */
package hu.zaldetra.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/** Shows the bundled samples; a tapped one opens in the editor. */
public class SamplesActivity extends PickActivity implements View.OnClickListener {
    @Override
    void Fill() {
        for (int sample : new int[]{R.drawable.sample1, R.drawable.sample2, R.drawable.sample3}) {
            ImageView image = Add();
            image.setImageResource(sample);
            image.setTag(sample);
            image.setOnClickListener(this);
        }
    }

    /**
     * No CMD extra is set, so the editor's default branch opens this URI through the content
     * resolver.
     */
    public void onClick(View view) {
        // The editor loads it as a gallery pick.
        startActivity(new Intent(this, EditorActivity.class).setData(Uri.parse("android.resource://" + getPackageName() + "/" + view.getTag())));
    }
}
