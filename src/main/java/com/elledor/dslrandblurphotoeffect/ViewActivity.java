/*
 * Grid of saved pictures. It lists files in AppUtils.FOLDER_NAME whose paths end with the _jpg or
 * _png string-resource suffixes and shows them through HorizontalImageAdapter, or an empty-state
 * view and a toast when there are none. Tapping a picture opens SaveActivity with its position and
 * the full path list. When SaveActivity returns, init rebuilds the list and adapter so changes on
 * disk show. Back returns to LaunchActivity.
 */
package com.elledor.dslrandblurphotoeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elledor.dslrandblurphotoeffect.utils.AppUtils;
import com.elledor.hdcamerakultracameras.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ViewActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Grid positions index this list, and it is passed whole to SaveActivity, so both must keep
     * the same order.
     */
    ArrayList<String> arrPath;
    HorizontalImageAdapter adapter;
    GridView lView;
    LinearLayout llNocreation;

    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity);
        bindView();
        init();
        addListener();
    }

    private void bindView() {
        lView = findViewById(R.id.gvHorizontalList);
        llNocreation = findViewById(R.id.llNocreation);
    }

    private void init() {
        arrPath = getArtworks();
        adapter = new HorizontalImageAdapter(getApplicationContext(), arrPath);
        lView.setAdapter(adapter);

        // The empty-state view is only ever made visible here; a later rebuild with items does not
        // hide it again.
        if (adapter.getCount() <= 0) {
            llNocreation.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), R.string.there_are_no_saved_pictures, Toast.LENGTH_SHORT).show();
        }
    }

    private void addListener() {

        lView.setOnItemClickListener(this);
    }

    /**
     * Takes a View so it can serve as a click handler; it behaves exactly like the back key.
     */
    public void clickPerformance(View target) {
        onBackPressed();
    }

    public void onBackPressed() {

        Intent intent = new Intent(this, LaunchActivity.class);
        // Clear-top removes activities above an existing LaunchActivity instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pos = position;
        loadViewFullImage();
    }

    private void loadViewFullImage() {

        Intent i = new Intent(this, SaveActivity.class);
        i.putExtra(getString(R.string.pos), pos);
        i.putStringArrayListExtra(getString(R.string.filearray), arrPath);
        // The request code 101 is not checked when the result arrives; any return triggers a
        // rebuild.
        startActivityForResult(i, 101);
    }

    public ArrayList<String> getArtworks() {

        ArrayList<String> out = new ArrayList<String>();

        final File saveDir = new File(AppUtils.FOLDER_NAME);
        // isDirectory covers a missing folder, and a null listing an unreadable one; both yield an
        // empty list.
        final File[] files = saveDir.listFiles();
        if (saveDir.isDirectory() && files != null) {
            for (File artworkFile : files) {
                if (artworkFile.getAbsolutePath().endsWith(getString(R.string._jpg)) || artworkFile.getAbsolutePath().endsWith(getString(R.string._png))) {
                    out.add(artworkFile.getAbsolutePath());
                }
            }
        }

        // Reverses whatever order listFiles returned; no sort by name or date is applied.
        Collections.reverse(out);
        return out;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every return from SaveActivity, whatever the result code, creating a fresh
        // adapter from a new directory scan.
        init();
    }
}
