/*
 * Home menu for choosing a photo to blur. The camera tile runs CameraImagePicker, the gallery tile
 * runs ImagePicker, the creations tile opens ViewActivity, and the more-apps tile and icon open
 * the publisher's store search. A successful picker result reaches onActivityResult, which shows a
 * progress dialog and submits the data back to the matching picker. The picker then calls
 * onImagesChosen, which opens BlurActivity with the first image's path, or onError, which shows
 * the message; both dismiss the dialog. A shared isClicked flag ignores repeat tile taps for one
 * second.
 */
package com.elledor.dslrandblurphotoeffect;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.elledor.hdcamerakultracameras.R;

import java.util.List;

public class LaunchActivity extends AppCompatActivity implements
        View.OnClickListener, ImagePickerCallback {


    private static final int PERMISSIONS_EXTERNAL_STORAGE = 100;
    int margin;
    /**
     * Screen height minus the space reserved by displayNativeAd.
     */
    private int testHeight = 0;
    /**
     * Read by onRequestPermissionsResult to decide whether a granted permission should open the
     * gallery; the gallery tile sets it and the camera tile clears it.
     */
    private boolean isGalleryPick = false;
    /**
     * Debounce flag shared by the three picker tiles; a delayed runnable clears it 1000 ms after a
     * tap.
     */
    private boolean isClicked = false;
    protected static final int CAMERA_PIC_REQUEST = 2;
    protected Uri outputFileUri = null;
    /**
     * Assigned in onCreate; showDialog builds the progress dialog with it.
     */
    private Context context;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Created on each camera tap; null after the activity is recreated, which onActivityResult
     * handles.
     */
    private CameraImagePicker cameraImagePicker;
    /**
     * File path the camera picker writes to, returned by pickImage; saved in onSaveInstanceState
     * so the picker can be rebuilt after recreation.
     */
    private String outputPath;

    private int screenheight;

    private int screenwidth;

    private LinearLayout creationsLayout, cameraLayout, galleryLayout, moreAppsLayout;

    private ImagePicker imagePicker;

    private ProgressDialog dialog;

    @SuppressWarnings("unused")
    private void actionView(String url) {
        // Any failure to start the viewer, such as no app handling the URL, is caught and ignored.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
        }
    }

    private void cameraPicker() {
        cameraImagePicker = new CameraImagePicker(this);
        cameraImagePicker.setDebugglable(true);
        cameraImagePicker.setRequestId(CameraImagePicker.PICK_IMAGE_CAMERA);
        cameraImagePicker.setImagePickerCallback(this);
        cameraImagePicker.shouldGenerateMetadata(true);
        cameraImagePicker.shouldGenerateThumbnails(true);
        // Callbacks and options must be set before pickImage, which starts the camera and returns
        // the output path kept for reinitialize.
        outputPath = cameraImagePicker.pickImage();
    }

    private void dismissDialog() {
        // Exceptions are swallowed so dismissing never breaks the caller, for example when no
        // dialog was created yet.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public static int dpToPx(int dp) {
        // Result is truncated: 50 dp at density 2.625 gives 131.25, so 131 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void requestNewInterstitial() {

    }

    private void showDialog() {
        // Not cancellable by touch or back, so the user waits until the picker calls back and the
        // dialog is dismissed.
        dialog = new ProgressDialog(context);
        dialog.setTitle(getString(R.string.downloading_file));
        dialog.setMessage(getString(R.string.please_wait_));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void loadBlurActivity(String path) {

        Intent intent = new Intent(this, BlurActivity.class);
        // The extra key comes from the image string resource; BlurActivity must read the same key.
        intent.putExtra(getString(R.string.image), path);
        startActivity(intent);
        dismissDialog();
    }

    void displayNativeAd() {

        int adHeight = dpToPx(50);
        // Worked example at density 2 and screenheight 1920: 100 + 640 = 740, plus 50 gives 790,
        // plus 15 gives 805, so testHeight is 1115.
        int addRequestHeight = adHeight + (screenheight / 3);
        addRequestHeight += adHeight / 2;
        addRequestHeight += 15;

        testHeight = screenheight - addRequestHeight;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks skip everything, so no dialog is shown for them.
        if (resultCode == RESULT_OK) {
            // Shown before submit. It is dismissed in loadBlurActivity on success or in onError.
            showDialog();
            if (requestCode == ImagePicker.PICK_IMAGE_DEVICE) {
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            } else if (requestCode == CameraImagePicker.PICK_IMAGE_CAMERA) {
                // After recreation the field is null; reinitialize with the outputPath restored
                // from the saved state lets the new picker find the captured photo.
                if (cameraImagePicker == null) {
                    cameraImagePicker = new CameraImagePicker(this);
                    cameraImagePicker.setImagePickerCallback(this);
                    cameraImagePicker.reinitialize(outputPath);
                }
                cameraImagePicker.submit(data);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llThrd:

                // Example: taps at 0 ms and 400 ms run once; a tap after 1000 ms runs again.
                if (!isClicked) {
                    isClicked = true;
                    v.postDelayed(new Runnable() {

                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                            ActivityCompat.requestPermissions(
                                    this, PERMISSIONS_STORAGE,
                                    PERMISSIONS_EXTERNAL_STORAGE);
                            // Returns before opening ViewActivity; the permission callback does
                            // not open it, so the tile must be tapped again after granting.
                            return;
                        }
                    }

                    loadViewActivity();


                }
                break;
            case R.id.llSecound:
                // Set before the debounce check, so an ignored tap still marks the gallery as the
                // pending action.
                isGalleryPick = true;
                if (!isClicked) {
                    isClicked = true;
                    v.postDelayed(new Runnable() {

                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                            ActivityCompat.requestPermissions(
                                    this, PERMISSIONS_STORAGE,
                                    PERMISSIONS_EXTERNAL_STORAGE);
                            // The gallery opens later from onRequestPermissionsResult if the user
                            // grants the permission.
                            return;
                        }

                    }
                    // Opens the device gallery; the result comes back with request code
                    // ImagePicker.PICK_IMAGE_DEVICE.
                    imagePicker.pickImage();

                }
                break;

            case R.id.llFirstIner:

                isGalleryPick = false;
                if (!isClicked) {
                    isClicked = true;
                    v.postDelayed(new Runnable() {

                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);
                    // The camera path does not check storage permission here.
                    cameraPicker();
                }
                break;

            case R.id.imgGetMore:
                loadGetMore();
                break;
            case R.id.llForth:
                loadGetMore();
                break;

        }
    }

    private void loadViewActivity() {
        Intent intent = new Intent(this, ViewActivity.class);
        startActivity(intent);
    }

    private void loadGetMore() {
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
        startActivity(intentG);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_screen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        PERMISSIONS_EXTERNAL_STORAGE);
            }

        }
        // bindview must run first because addListener sets listeners on the fields it fills.
        bindview();
        addListener();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenheight = displaymetrics.heightPixels;
        screenwidth = displaymetrics.widthPixels;
        float tempMargin = screenwidth / 1.045f;

        margin = (int) (screenwidth - tempMargin);
        // Overrides the width-based value just computed, so margin is 0 once onCreate finishes.
        margin = 0;

        // Must be set before showDialog runs, which only happens after a picker result.
        context = this;

        displayNativeAd();

        requestNewInterstitial();

        // Created here so a gallery tap can call pickImage directly.
        imagePicker = new ImagePicker(this);
        imagePicker.setImagePickerCallback(this);


    }


    private void bindview() {
        cameraLayout = findViewById(R.id.llFirstIner);
        creationsLayout = findViewById(R.id.llThrd);
        moreAppsLayout = findViewById(R.id.llForth);
        galleryLayout = findViewById(R.id.llSecound);

    }

    private void addListener() {
        findViewById(R.id.imgGetMore).setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        creationsLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);

    }

    @Override
    public void onError(String message) {
        dismissDialog();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onImagesChosen(List<ChosenImage> image) {

        // Only the first chosen image is used, and its original path rather than a thumbnail goes
        // to BlurActivity.
        loadBlurActivity(image.get(0).getOriginalPath());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only a pending gallery pick resumes; when isGalleryPick is false, nothing
                    // opens after the grant.
                    if (isGalleryPick)
                        imagePicker.pickImage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey("picker_path")) {
            // Restores the camera output path under the same key that onSaveInstanceState writes.
            outputPath = savedInstanceState.getString("picker_path");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("picker_path", outputPath);
        super.onSaveInstanceState(outState);
    }

    public void onBackPressed() {

        // Back asks for confirmation; Yes finishes this activity, and No only closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.exit)
                .setMessage(R.string.are_you_want_to_exit_app_)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.no, null).show();
    }


}
