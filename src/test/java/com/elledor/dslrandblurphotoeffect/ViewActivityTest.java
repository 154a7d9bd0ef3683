/*
 * Robolectric tests for ViewActivity, the creations grid, and the SaveActivity it opens. Each test
 * empties the shared creations folder, writes small PNGs under chosen names, then starts the
 * activity. The widths of those PNGs tell which file a screen shows. Native graphics mode lets the
 * PNGs be encoded and decoded for real.
 */
package com.elledor.dslrandblurphotoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.elledor.dslrandblurphotoeffect.utils.AppUtils;
import com.elledor.hdcamerakultracameras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewActivityTest {

    /** Empties the creations folder, which outlives a test. */
    static void clearCreations() {
        // listFiles gives null when the folder does not exist yet, which the loop condition allows
        // for.
        File[] files = new File(AppUtils.FOLDER_NAME).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // Recreated so that writePicture can open files in it.
        new File(AppUtils.FOLDER_NAME).mkdirs();
    }

    private static void writePicture(String name, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(AppUtils.FOLDER_NAME, name))) {
            // PNG content whatever the extension, 8 rows high; the width is chosen per file, so a
            // decoded bitmap shows which file it came from.
            Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void setUp() {
        clearCreations();
    }

    private GridView grid(Activity activity) {
        return activity.findViewById(R.id.gvHorizontalList);
    }

    @Test
    public void listsOnlyPicturesInArtworkOrder() throws Exception {
        writePicture("a.jpg", 10);
        writePicture("b.png", 20);
        // The names differ only in extension, and the test expects the .txt file to be left out.
        writePicture("c.txt", 30);
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();
        ArrayList<String> artworks = activity.getArtworks();
        assertEquals(2, artworks.size());
        assertEquals(2, grid(activity).getAdapter().getCount());
        for (int i = 0; i < artworks.size(); i++) {
            // Grid items must follow the getArtworks order, position for position.
            assertEquals(artworks.get(i), grid(activity).getAdapter().getItem(i));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.llNocreation).getVisibility());
    }

    @Test
    public void showsEmptyStateWithoutPictures() {
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNocreation).getVisibility());
        // The empty list also brings a toast with this text.
        assertEquals(activity.getString(R.string.there_are_no_saved_pictures), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedCellOpensThatFileAndReturnReloads() throws Exception {
        writePicture("a.jpg", 10);
        writePicture("b.jpg", 20);
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();
        // Clicks position 1 through the shadow, which calls the grid's item click listener.
        shadowOf(grid(activity)).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is passed to SaveActivity, so its extras are the ones ViewActivity
        // built.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.imgFull)).getDrawable()).getBitmap();
        // The test does not fix the listing order, so it asks which file is at index 1: width 10
        // for a.jpg, 20 for b.jpg.
        assertEquals(activity.getArtworks().get(1).endsWith("a.jpg") ? 10 : 20, shown.getWidth());

        writePicture("c.jpg", 5);
        // Returning from SaveActivity must reload from disk, since the count rises to 3 with
        // c.jpg.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, grid(activity).getAdapter().getCount());
    }

    @Test
    public void backControlReturnsHome() {
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The back control is taken as the first child of the layout's root view.
        root.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        // With CLEAR_TOP, a LaunchActivity already in the task is reused and the activities above
        // it are closed.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
