/*
 * Start screen shown when the app opens. On first creation as task root it asks for storage
 * permissions on API 23+ and wires the start button, the policy link, the get-more icon and four
 * rotating app icons to one click handler. That handler routes each tap to LaunchActivity, a
 * browser page or a store page. Back goes to GetMoreActivity rather than closing the app.
 * deleteFromGallery and deleteRecursive remove files together with their MediaStore video rows,
 * and need context and currentapiVersion set beforehand, by onCreate and by deleteRecursive.
 */
package com.elledor.dslrandblurphotoeffect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elledor.dslrandblurphotoeffect.utils.ScanFile;
import com.elledor.hdcamerakultracameras.R;

import java.io.File;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 100;

    /**
     * Both permissions are requested together, but only index 0, the write permission, is checked
     * to decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * One Animation instance is started on all four app icons, so they rotate in step.
     */
    private Animation rotateAnimation;
    Context context;
    /**
     * Set by deleteRecursive before deleteFromGallery hands it to ScanFile.refreshGallery.
     */
    int currentapiVersion;

    /**
     * Looks up the video MediaStore row whose DATA path equals the given path and deletes it
     * through the provider, which also removes the file. Only the first matching row is used.
     */
    private void deleteFromGallery(String path) {

        final String[] select = new String[] { MediaStore.Video.Media._ID};
        final String where =  MediaStore.Video.Media.DATA + " = ?";
        final String[] selectArgs = { path };

        Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        // Matches only rows whose stored DATA path equals the argument exactly; no sort order is
        // given.
        Cursor c = contentResolver.query(queryUri, select, where, selectArgs, null);
        if (c.moveToFirst()) {
            // We found the ID. Deleting the item via the content provider will also remove the file
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            // File not found in media store DB
            File file = new File(path);
            // With no MediaStore row, the file is deleted directly and the path is rescanned so
            // the gallery drops any stale entry; this branch reads context, which onCreate sets.
            file.delete();
            new ScanFile().refreshGallery(context,path,currentapiVersion);
        }
        c.close();
    }

    /**
     * Depth-first: each child is deleted before its parent directory, because File.delete does not
     * remove a non-empty directory; each path is then also passed to deleteFromGallery to clear
     * its media entry.
     */
    void deleteRecursive(File dir) {
        currentapiVersion= android.os.Build.VERSION.SDK_INT;
        if (dir.isDirectory())
            for (File child : dir.listFiles()) {
                deleteRecursive(child);
                deleteFromGallery(child.getPath());

            }

        dir.delete();
        deleteFromGallery(dir.getPath());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnStart:
                loadLaunchActivity();
                break;
            case R.id.tvPolicy:
                loadPrivacy();
                break;

            case R.id.imgGetMore:
                loadGetMore();
                break;

            case R.id.imgApp1:
            case R.id.imgApp2:
            case R.id.imgApp3:
            case R.id.imgApp4:
                // Each app icon's tag supplies the id appended to the store details URI.
                Intent intentR = new Intent(Intent.ACTION_VIEW);
                intentR.setData(Uri.parse("market://details?id=" + v.getTag()));
                startActivity(intentR);
                break;

        }
    }



    private boolean isAboveLollipop() {
        // SDK level above 22 means API 23 or later, the first level with runtime permissions.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below API 23, permissions are granted at install time, so the check reports granted.
            return true;
        }
    }

    private void loadGetMore() {
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
        startActivity(intentG);
    }

    private void loadPrivacy() {
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        intentR.setData(Uri.parse(Utils.Privacy_policy));
        startActivity(intentR);
    }

    private void loadLaunchActivity() {
        startActivity(new Intent(this, LaunchActivity.class));
        // Finishing removes this screen from the back stack, so leaving LaunchActivity does not
        // come back here.
        finish();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Must follow setContentView, since addListener looks up views in that layout.
        addListener();

        // A copy started on top of an existing task finishes at once, so only the root instance
        // sets up the screen.
        if (isTaskRoot()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                            PERMISSIONS_WRITE_EXTERNAL_STORAGE);
                }
            }

            // context is assigned only on this branch; the deletion helpers read it.
            context = this;
            Button btnStart = findViewById(R.id.btnStart);
            // The start button is wired here rather than in addListener, so it responds only in
            // the task-root instance.
            btnStart.setOnClickListener(this);
            initNativeAdvanced();
        } else {
            finish();
        }





    }

    private void initNativeAdvanced() {

        Bitmap originalBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.blur);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) (originalBitmap.getWidth() * 1.5);
        // Both sides come from the bitmap width: a 200 px wide drawable gives 300 by 300.
        layoutParams.height = (int) (originalBitmap.getWidth() * 1.5);

    }

    private void addListener() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_my);
        findViewById(R.id.imgApp1).startAnimation(rotateAnimation);
        findViewById(R.id.imgApp2).startAnimation(rotateAnimation);
        findViewById(R.id.imgApp3).startAnimation(rotateAnimation);
        findViewById(R.id.imgApp4).startAnimation(rotateAnimation);
        findViewById(R.id.imgGetMore).setOnClickListener(this);
        findViewById(R.id.tvPolicy).setOnClickListener(this);
        findViewById(R.id.imgApp1).setOnClickListener(this);
        findViewById(R.id.imgApp2).setOnClickListener(this);
        findViewById(R.id.imgApp3).setOnClickListener(this);
        findViewById(R.id.imgApp4).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A granted result triggers nothing here; LaunchActivity checks and requests the same
        // permissions again before it needs them.
        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                break;
        }
    }

    public void onBackPressed() {

        // Back opens GetMoreActivity and finishes this screen instead of exiting directly.
        Intent intent = new Intent(getApplicationContext(),GetMoreActivity.class);
                startActivity(intent);
                finish();
    }
}
