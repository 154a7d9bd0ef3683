/*
 * Robolectric tests for LaunchActivity, the home screen: its camera, gallery, creations and
 * more-apps entries, the exit dialog and the storage permission gate. Permissions are granted in
 * setUp unless a test denies them first. Photo tests play the other app's part by hand. For the
 * camera they write bytes into the output URI of the capture intent, and for the gallery they
 * register a content stream. They then return a result and check that BlurActivity gets a path to
 * a file holding exactly those bytes.
 */
package com.elledor.dslrandblurphotoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.elledor.hdcamerakultracameras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Bytes written as the photo; the checks compare files with them byte for byte and never
     * decode them.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};

    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // Granted before each test, so start() runs with storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private LaunchActivity start() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private LaunchActivity withoutPermission() {
        // Denied before starting, so starting must ask, and the request carries code 100.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        LaunchActivity activity = start();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        return activity;
    }

    private Intent next(Activity activity) {
        // Returns null once every started intent has been read.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the camera entry and writes a photo through the output URI, as a camera app does. */
    private Intent takePhoto(LaunchActivity activity) throws Exception {
        activity.findViewById(R.id.llFirstIner).performClick();
        Intent camera = next(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // 4222 is CameraImagePicker.PICK_IMAGE_CAMERA, the code the camera result must come back
        // on.
        assertEquals(4222, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI points into the app's files folder through FileProvider, so these bytes land in
        // the file the picker later reads.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(PHOTO);
        }
        return camera;
    }

    private void assertBlurStartedWithPhoto(Activity activity) throws Exception {
        Intent blur = next(activity);
        assertEquals(BlurActivity.class.getName(), blur.getComponent().getClassName());
        String path = blur.getStringExtra(activity.getString(R.string.image));
        // Equal bytes prove that the file handed on is the one the picker filled or copied.
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(path).toPath()));
        // Any dialog the activity showed must be closed again by then.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myCreationsOpensViewWithPermission() {
        LaunchActivity activity = start();
        activity.findViewById(R.id.llThrd).performClick();
        assertEquals(ViewActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void myCreationsWithoutPermissionOnlyAsks() {
        LaunchActivity activity = withoutPermission();
        activity.findViewById(R.id.llThrd).performClick();
        // Robolectric records a permission request as a started intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity).getAction());
        // Nothing else was started, so the creations list is not opened without permission.
        assertNull(next(activity));
    }

    @Test
    public void moreAppsOpensStoreSearch() {
        LaunchActivity activity = start();
        for (int id : new int[]{R.id.llForth, R.id.imgGetMore}) {
            activity.findViewById(id).performClick();
            // Both controls must start the same store search.
            assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME, next(activity).getDataString());
        }
    }

    @Test
    public void backAsksBeforeExit() {
        LaunchActivity activity = start();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle runs the dismissal and any work the button posted before isFinishing is read.
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraPhotoOpensBlur() throws Exception {
        LaunchActivity activity = start();
        Intent camera = takePhoto(activity);
        // receiveResult routes the result to the request code the camera intent was started with.
        // The data is null because the photo is in the output file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertBlurStartedWithPhoto(activity);
    }

    @Test
    public void cameraPathSurvivesRecreation() throws Exception {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        takePhoto(controller.get());
        // Recreation replaces the instance. The new one never called pickImage, so it can only
        // find the output path in state saved across recreation.
        controller.recreate();
        controller.get().onActivityResult(4222, Activity.RESULT_OK, null);
        assertBlurStartedWithPhoto(controller.get());
    }

    @Test
    public void galleryPhotoOpensBlurWithACopy() throws Exception {
        LaunchActivity activity = start();
        activity.findViewById(R.id.llSecound).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Any content URI works; the shadow resolver serves the registered bytes for it.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PHOTO));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // ImagePicker copies the stream into the app's files folder, so the path handed on is a
        // copy holding PHOTO.
        assertBlurStartedWithPhoto(activity);
    }

    @Test
    public void galleryWithoutPermissionAsksThenOpens() {
        LaunchActivity activity = withoutPermission();
        activity.findViewById(R.id.llSecound).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity).getAction());
        assertNull(next(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Code 100 matches the request made at start; the test expects the grant to run the
        // gallery pick that the click asked for.
        activity.onRequestPermissionsResult(100, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());
    }

    @Test
    public void cancelledPickShowsNothing() {
        LaunchActivity activity = start();
        // 3111 is ImagePicker.PICK_IMAGE_DEVICE; a cancelled result must show no dialog and start
        // nothing.
        activity.onActivityResult(3111, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(next(activity));
    }

    @Test
    public void unreadablePhotoShowsErrorAndClosesDialog() {
        LaunchActivity activity = start();
        activity.findViewById(R.id.llFirstIner).performClick();
        Intent camera = next(activity);
        // No bytes were written to the output file, so the picker finds it empty and reports an
        // error instead of delivering a photo.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }
}
