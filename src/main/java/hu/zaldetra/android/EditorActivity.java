/*
 * Runs the warp editor. The picture comes by command, and a mutable ARGB_8888 copy of it goes to a
 * CLiquifyC engine that draws on a CaricatureSurfaceView. Commands 1341 and 1340 start a request
 * whose answer arrives in onActivityResult; any other value opens the intent's data URI at once.
 * Touches either pan (two fingers) or feed the selected brush in bitmap pixels, while the buttons
 * and the seek bar change effect, zoom, morph or save.
 */
package hu.zaldetra.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Warps a picture from the camera (CMD 1341), the gallery (CMD 1340) or a sample by touch. */
public class EditorActivity extends Activity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Null until the first picture arrives; each new picture replaces it once the old one is
     * recycled.
     */
    CLiquifyC m_liquifyC;
    CaricatureSurfaceView m_surfaceView;
    SeekBar m_morphBar;
    /**
     * Last touch point in view pixels; each move's delta is measured from it.
     */
    float m_lastX, m_lastY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        m_surfaceView = new CaricatureSurfaceView(this);
        m_surfaceView.setOnTouchListener(this);
        ((ViewGroup) findViewById(R.id.surface)).addView(m_surfaceView);
        m_morphBar = findViewById(R.id.morph);
        m_morphBar.setOnSeekBarChangeListener(this);
        // An absent extra reads as 0, which takes the URI branch that SamplesActivity relies on.
        int cmd = getIntent().getIntExtra("CMD", 0);
        if (cmd == 1341)
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cmd);
        else if (cmd == 1340)
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), cmd);
        else
            LoadUri(getIntent().getData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, a cancel included, closes the editor; a camera answer carries its
        // bitmap in the "data" extra, and a content answer carries a URI.
        if (resultCode != RESULT_OK)
            finish();
        else if (requestCode == 1341)
            SetPicture((Bitmap) data.getExtras().get("data"));
        else
            LoadUri(data.getData());
    }

    void LoadUri(Uri uri) {
        // The stream is closed when the block ends; an IOException, such as a missing file, closes
        // the editor.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            SetPicture(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            finish();
        }
    }

    void SetPicture(Bitmap bitmap) {
        if (m_liquifyC != null)
            m_liquifyC.Recycle();
        // The engine writes the full-size warp into the original, so it gets a mutable copy.
        m_liquifyC = new CLiquifyC(bitmap.copy(Bitmap.Config.ARGB_8888, true), m_surfaceView);
        // The surface is not there yet: surfaceCreated fits and draws the picture.
        CaricatureSurfaceView.m_bitmap = m_liquifyC.GetBitmap();
    }

    public void onClick(View view) {
        // Any id not listed counts as an effect button, and its tag must be an EffectType name, or
        // valueOf throws.
        switch (view.getId()) {
            case R.id.restart: m_liquifyC.Restart(); break;
            case R.id.zoomIn: m_liquifyC.Zoom(0.5f); break;
            case R.id.zoomOut: m_liquifyC.Zoom(-0.5f); break;
            case R.id.save: Save(); break;
            // an effect's button names it in its tag
            default: m_liquifyC.m_selectedEffect = CLiquifyC.EffectType.valueOf((String) view.getTag());
        }
        // Every button ends in a redraw, so a zoom, restart or new brush shows at once.
        m_surfaceView.Draw();
    }

    void Save() {
        // Puts the current warp into the full-size original first, so the JPEG keeps the picture's
        // own size; the tests read back a 960 px high save.
        m_liquifyC.UpdateOrigBitmap();
        // The time in milliseconds makes each save a new file, which PickActivity finds by its
        // .jpg ending.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "warp" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            m_liquifyC.GetOriginalBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        m_surfaceView.onTouch();
        float x = event.getX(), y = event.getY();
        // Only moves act; a down or up just records its point, so a gesture's first move is
        // measured from where the finger landed.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() > 1) {
                // Two fingers pan, in steps of 5 px.
                int stepX = (int) (m_lastX - x) / 5, stepY = (int) (m_lastY - y) / 5;
                // The cast applies before the division, which truncates toward zero: going from
                // 100 to 88 gives 12 / 5 = 2 steps.
                m_liquifyC.Pan(stepX, stepY);
                // Keeps the point that the steps used up: 100 - 2 * 5 = 90, so the 2 px left over
                // count toward the next move.
                x = m_lastX - stepX * 5;
                y = m_lastY - stepY * 5;
            } else {
                // from the view to the bitmap through the rectangle last drawn into
                Rect r = m_surfaceView.zoomedBitmapDest;
                // Scales view pixels to bitmap pixels: a 640 px bitmap drawn 320 px wide gives sx
                // = 2, so a touch 10 px right of r.left becomes bitmap x 20, and a 3 px finger
                // move becomes a 6 px brush move.
                float sx = (float) m_liquifyC.m_width / r.width(), sy = (float) m_liquifyC.m_height / r.height();
                m_liquifyC.UpdateEffect(new Vector2D((x - r.left) * sx, (y - r.top) * sy),
                        new Vector2D((x - m_lastX) * sx, (y - m_lastY) * sy));
            }
            m_surfaceView.Draw();
        }
        m_lastX = x;
        m_lastY = y;
        // Returning true keeps the later events of the gesture coming to this listener.
        return true;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user morph; progress 0 to 100 becomes 0 to 1.
        if (fromUser)
            m_liquifyC.Morph(progress / 100f, true);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_liquifyC != null)
            m_liquifyC.Recycle();
    }

    public static int dpToPx(int dp) {
        // Rounds with the system density: at 2.0, 8 dp is 16 px; at 1.5, 3 dp is 4.5, which rounds
        // to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
