/*
 * Lists pictures in a vertical scrolling column built in code. onCreate builds the views and then
 * calls Fill, which adds one ImageView per .jpg in the external Pictures folder the editor saves
 * to. Subclasses change the rows by overriding Fill and reusing Add.
 */
package hu.zaldetra.android;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;

/** Shows the warps that the editor saved. */
public class PickActivity extends Activity {
    LinearLayout m_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_list = new LinearLayout(this);
        m_list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(m_list);
        setContentView(scroll);
        Fill();
    }

    void Fill() {
        // Runs only from onCreate, so later saves show up only in a new instance; each match is
        // decoded at full size, and listFiles gives no set order.
        for (File file : getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.endsWith(".jpg")))
            Add().setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    ImageView Add() {
        ImageView image = new ImageView(this);
        m_list.addView(image);
        return image;
    }
}
