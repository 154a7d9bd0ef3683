/*
 * Turns one decoded photo into a blurred copy with a sharp disc around a focus point, and shows it
 * in imgBlur. onCreate decodes the photo, centres the focus, then runs shrink and applyBlur. A
 * SeekBar change reruns both, while a touch only moves the focus and reruns applyBlur, because the
 * shrunk bitmap depends on the progress alone. The result field holds the bitmap last put on
 * screen, and it is what Save compresses.
 */
package com.elledor.dslrandblurphotoeffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elledor.dslrandblurphotoeffect.utils.AppUtils;
import com.elledor.dslrandblurphotoeffect.utils.ScanFile;
import com.elledor.hdcamerakultracameras.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * DSLR-style blur of the photo whose path comes under the R.string.image key: the photo blurred as
 * strongly as the SeekBar says, with a circle around the focus point kept sharp. Touching the
 * picture moves the focus there; Save writes the result as a .jpg into AppUtils.FOLDER_NAME.
 */
public class BlurActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private ImageView imgBlur;
    private SeekBar sbBlur;
    /**
     * Full-size decode that is never changed; both the halving chain and the sharp disc read from
     * it.
     */
    private Bitmap original;
    /**
     * Same object as original when progress is 0, otherwise the last halving.
     */
    private Bitmap small;
    private Bitmap result;
    /**
     * Focus in bitmap pixels, not view pixels; onTouch converts a touch before storing it.
     */
    private float focusX, focusY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blur_activity);
        bindView();
        original = BitmapFactory.decodeFile(getIntent().getStringExtra(getString(R.string.image)));
        // Starts the focus at the centre, e.g. (32, 32) for a 64x64 photo.
        focusX = original.getWidth() / 2f;
        focusY = original.getHeight() / 2f;
        addListener();
        // shrink reads sbBlur, so bindView must already have run. Attaching the listener does not
        // fire onProgressChanged, hence this explicit first pass.
        shrink();
        applyBlur();
    }

    private void bindView() {
        imgBlur = findViewById(R.id.imgBlur);
        sbBlur = findViewById(R.id.sbBlur);
    }

    private void addListener() {
        imgBlur.setOnTouchListener(this);
        sbBlur.setOnSeekBarChangeListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    /**
     * Each SeekBar step halves the photo once more with filtering, which averages 2x2 blocks;
     * drawn back at full size, that is the blurred background.
     */
    private void shrink() {
        // Each call starts over from original, so moving the bar down lowers the blur again.
        small = original;
        for (int i = 0; i < sbBlur.getProgress(); i++) {
            // Math.max keeps each side at least 1, since createScaledBitmap rejects 0. For
            // example, progress 3 on 64x64 gives 32, 16, then 8, and each pixel of the 8x8 result
            // later covers an 8x8 block.
            small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2),
                    Math.max(1, small.getHeight() / 2), true);
        }
    }

    /**
     * Draws the blurred background, then the original in a circle of a quarter of the shorter
     * side around the focus.
     */
    private void applyBlur() {
        int w = original.getWidth();
        int h = original.getHeight();
        // A new bitmap on every call, so the one already handed to the ImageView is not drawn
        // over.
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A null source rect takes all of small and stretches it to full size; the filter flag
        // interpolates between its few pixels instead of showing blocks.
        canvas.drawBitmap(small, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint sharp = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no local matrix, the shader samples original at the same canvas coordinates, so the
        // disc shows each pixel in place; CLAMP only matters outside the bitmap.
        sharp.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For 64x64 the radius is 16, so pixels within 16 of the focus stay unblurred;
        // anti-aliasing softens the rim.
        canvas.drawCircle(focusX, focusY, Math.min(w, h) / 4f, sharp);
        imgBlur.setImageBitmap(result);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch is in view coordinates; the inverse image matrix maps it onto the bitmap.
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        imgBlur.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        // Every event the listener receives moves the focus, so a drag keeps it under the finger.
        focusX = point[0];
        focusY = point[1];
        applyBlur();
        // Returning true consumes the down event, which makes the view deliver the later move and
        // up events too.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for a programmatic setProgress as well as for user drags, since fromUser is not
        // checked.
        shrink();
        applyBlur();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        File dir = new File(AppUtils.FOLDER_NAME);
        // The result of mkdirs is ignored: false also means the folder already exists, and a real
        // failure surfaces as an IOException below.
        dir.mkdirs();
        try {
            // createTempFile puts a unique number between prefix and suffix, so repeated saves
            // make separate files.
            File file = File.createTempFile("blur_", getString(R.string._jpg), dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 95 of 100; try-with-resources closes the stream before the file is
                // scanned.
                result.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            new ScanFile().refreshGallery(this, file.getPath(), Build.VERSION.SDK_INT);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
            // This activity stays open behind the creations list.
            startActivity(new Intent(this, ViewActivity.class));
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
