/*
 * Robolectric tests that start FirstActivity and check what it asks for and which intents it
 * starts. Clicks are read back from the shadow's record of started intents. Store and policy links
 * are compared as the data strings of ACTION_VIEW intents.
 */
package com.elledor.dslrandblurphotoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.elledor.hdcamerakultracameras.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private FirstActivity start() {
        // setup runs create, start and resume, as when the screen is first shown.
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    private String clickAndGetData(FirstActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Takes a started intent off the shadow's record, so each click is read exactly once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void opensAsTaskRootAsksForStorageAndSpinsIcons() {
        FirstActivity activity = start();
        assertFalse(activity.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The test expects code 100 and both storage permissions, write before read;
        // assertArrayEquals checks that order.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        for (int id : new int[]{R.id.imgApp1, R.id.imgApp2, R.id.imgApp3, R.id.imgApp4}) {
            // Each app icon must have an animation attached after start.
            assertNotNull(activity.findViewById(id).getAnimation());
        }
    }

    @Test
    public void finishesWhenNotTaskRoot() {
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class);
        // The flag is set before setup, so it already holds while the activity is created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        assertTrue(controller.get().isFinishing());
        // A screen that finishes at once must not prompt for permissions.
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void startOpensHomeAndFinishes() {
        FirstActivity activity = start();
        activity.findViewById(R.id.btnStart).performClick();
        // Start must hand over to LaunchActivity and close this screen.
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyMoreAppsAndAppIconsOpenTheirPages() {
        FirstActivity activity = start();
        assertEquals(Utils.Privacy_policy, clickAndGetData(activity, R.id.tvPolicy));
        assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME, clickAndGetData(activity, R.id.imgGetMore));
        int[] icons = {R.id.imgApp1, R.id.imgApp2, R.id.imgApp3, R.id.imgApp4};
        for (int i = 0; i < icons.length; i++) {
            // Icon i opens the details page of com.samplestudio.app followed by i + 1; for
            // example, imgApp3 gives app3.
            assertEquals("market://details?id=com.samplestudio.app" + (i + 1), clickAndGetData(activity, icons[i]));
        }
    }

    @Test
    public void backOpensGetMoreWhoseControlSearchesTheStore() {
        FirstActivity activity = start();
        // Back must open GetMoreActivity and finish, rather than only leaving.
        activity.onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetMoreActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The started intent is reused to build GetMoreActivity, so the test covers the screen
        // actually reached.
        GetMoreActivity getMore = Robolectric.buildActivity(GetMoreActivity.class, intent).setup().get();
        getMore.findViewById(R.id.btnGetMore).performClick();
        assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME,
                shadowOf(getMore).getNextStartedActivity().getDataString());
    }
}
