/*
 * Adapter over a list of file paths for a GridView. Count and items come straight from the list,
 * and each cell is an ImageView showing a centre-cropped square thumbnail decoded from the file at
 * that position.
 */
package com.elledor.dslrandblurphotoeffect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid cells of ViewActivity: one square thumbnail per saved file path.
 */
public class HorizontalImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list object itself is kept, so the grid shows whatever the list holds when it
     * next asks.
     */
    private final ArrayList<String> arrPath;
    private final int size;

    public HorizontalImageAdapter(Context context, ArrayList<String> arrPath) {
        this.context = context;
        this.arrPath = arrPath;
        // Side of every cell in pixels, computed once; layout params take pixels.
        this.size = LaunchActivity.dpToPx(110);
    }

    @Override
    public int getCount() {
        return arrPath.size();
    }

    @Override
    public Object getItem(int position) {
        return arrPath.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only fresh views need layout params. A recycled convertView already has them but still
        // needs the new position's bitmap.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // The whole file is decoded on every call, then extractThumbnail scales it and crops its
        // centre to size by size.
        imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeFile(arrPath.get(position)), size, size));
        return imageView;
    }
}
