/*
 * Full-screen viewer opened from the creations grid. It reads a path list and an index from its
 * intent and shows that file decoded at full size.
 */
package com.elledor.dslrandblurphotoeffect;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.elledor.hdcamerakultracameras.R;

import java.util.ArrayList;

/**
 * Shows one saved creation full size: the path at R.string.pos in the R.string.filearray list.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity);
        // With no index extra, the first entry is shown.
        int pos = getIntent().getIntExtra(getString(R.string.pos), 0);
        ArrayList<String> arrPath = getIntent().getStringArrayListExtra(getString(R.string.filearray));
        ImageView imgFull = findViewById(R.id.imgFull);
        imgFull.setImageBitmap(BitmapFactory.decodeFile(arrPath.get(pos)));
    }
}
