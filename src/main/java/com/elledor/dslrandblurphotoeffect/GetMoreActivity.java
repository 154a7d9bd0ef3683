/*
 * A single screen whose one button opens the store search for the publisher named in
 * Utils.DEV_ACC_NAME.
 */
package com.elledor.dslrandblurphotoeffect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elledor.hdcamerakultracameras.R;

/**
 * Shown when the user leaves the entry screen with Back: it offers the developer's other apps.
 */
public class GetMoreActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_more_activity);
        findViewById(R.id.btnGetMore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        // The market: scheme is handled by the Play Store app, which lists every app of that
        // publisher.
        intentG.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
        startActivity(intentG);
    }
}
