/*
 * Robolectric tests for BlurActivity in native graphics mode, so bitmaps hold real pixels. setUp
 * writes a two-colour photo and starts BlurActivity with the intent that
 * LaunchActivity.loadBlurActivity produced. Each test then reads pixels of the bitmap set on
 * imgBlur. A pure red pixel means no blur reached it, and a pixel with both red and blue means the
 * two halves were blended.
 */
package com.elledor.dslrandblurphotoeffect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elledor.dslrandblurphotoeffect.utils.AppUtils;
import com.elledor.hdcamerakultracameras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurActivityTest {

    private BlurActivity activity;

    /** A 64x64 photo, red on the left half and blue on the right, opened as LaunchActivity does. */
    @Before
    public void setUp() throws Exception {
        // The save test counts files in the shared folder, so the folder must start empty.
        ViewActivityTest.clearCreations();
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                photo.setPixel(x, y, x < 32 ? Color.RED : Color.BLUE);
            }
        }
        // PNG keeps the pixel colours exact.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.loadBlurActivity(file.getPath());
        Intent intent;
        // Other intents may be started first; the loop skips those without a component until it
        // reaches the explicit one for BlurActivity.
        do {
            intent = shadowOf(launch).getNextStartedActivity();
        } while (intent.getComponent() == null);
        activity = Robolectric.buildActivity(BlurActivity.class, intent).setup().get();
        // Runs anything posted to the main thread during setup before a test reads pixels.
        shadowOf(getMainLooper()).idle();
    }

    private Bitmap shown() {
        ImageView image = activity.findViewById(R.id.imgBlur);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static boolean mixed(int color) {
        // Above 40 in both channels means neither pure red nor pure blue, so pixels from both
        // halves were averaged.
        return Color.red(color) > 40 && Color.blue(color) > 40;
    }

    @Test
    public void blursAroundASharpFocusThatFollowsTouch() {
        // Top edge, far from the centre focus: red and blue run together.
        assertTrue(mixed(shown().getPixel(31, 2)));
        // (31, 32) and (32, 32) lie inside the radius-16 disc around the centre, so each keeps the
        // exact colour of its side of the edge.
        assertEquals(Color.RED, shown().getPixel(31, 32));
        assertEquals(Color.BLUE, shown().getPixel(32, 32));

        ImageView image = activity.findViewById(R.id.imgBlur);
        float[] point = {32, 4};
        // Maps bitmap point (32, 4) to view coordinates, so the inverse matrix in onTouch turns it
        // back into (32, 4).
        image.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        // (31, 2) is now about 2.2 from the focus, inside the disc, while (31, 32) is 28 away and
        // blurred.
        assertEquals(Color.RED, shown().getPixel(31, 2));
        assertTrue(mixed(shown().getPixel(31, 32)));
    }

    @Test
    public void seekBarSetsBlurStrength() {
        SeekBar seekBar = activity.findViewById(R.id.sbBlur);
        // Progress 0 skips every halving, so small is the original and even (31, 2) stays pure
        // red.
        seekBar.setProgress(0);
        assertEquals(Color.RED, shown().getPixel(31, 2));
        // Four halvings leave a 4x4 bitmap whose pixels each cover 16 columns. Stretched back with
        // filtering, column 31 lies between a red sample and a blue one and gets both.
        seekBar.setProgress(4);
        assertTrue(mixed(shown().getPixel(31, 2)));
    }

    @Test
    public void saveWritesScannedJpgsAndOpensCreations() {
        activity.findViewById(R.id.btnSave).performClick();
        // Two saves must produce two distinct files.
        activity.findViewById(R.id.btnSave).performClick();
        File[] saved = new File(AppUtils.FOLDER_NAME).listFiles();
        assertEquals(2, saved.length);
        for (File file : saved) {
            assertTrue(file.getName().endsWith(".jpg"));
            // A width of 64 shows that the full-size result was saved, not the shrunk bitmap.
            assertEquals(64, BitmapFactory.decodeFile(file.getPath()).getWidth());
            // Robolectric's shadow records every path handed to scanFile.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        }
        assertEquals(ViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
