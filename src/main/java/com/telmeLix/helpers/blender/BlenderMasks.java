package com.telmeLix.helpers.blender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * The blender_N mask over an area of width x height: at scale 1 it is half as wide as the area's
 * shorter side. Its centre stays inside the area.
 */
public class BlenderMasks {
    public int width;
    public int height;
    public int widthForStep;
    public Bitmap mask;
    public float maxScale = 3f;
    public float minScale = 0.5f;
    public float lastScale = 1f;
    public boolean isOverscroll;
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;
    private final Context context;
    private int index;

    public BlenderMasks(int width, int height, Context context) {
        this.width = width;
        this.height = height;
        this.context = context;
        widthForStep = width;
        maxX = width;
        maxY = height;
    }

    /** Shows mask number index + 1 (a negative index keeps the current one) at the given scale. */
    public void changeMask(int index, float scale) {
        if (index >= 0) {
            this.index = index;
        }
        lastScale = scale;
        int id = context.getResources().getIdentifier("blender_" + (this.index + 1), "drawable", context.getPackageName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        int size = Math.max(1, (int) (Math.min(width, height) / 2 * scale));
        mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), id, options), size, size, true);
    }

    /** Centres the mask on x, y, held inside the area; isOverscroll tells whether it had to be held. */
    public void setMatrixTranslation(float x, float y, Matrix matrix) {
        isOverscroll = x <= minX || x >= maxX || y <= minY || y >= maxY;
        float centerX = Math.max(minX, Math.min(maxX, x));
        float centerY = Math.max(minY, Math.min(maxY, y));
        matrix.setTranslate(centerX - mask.getWidth() / 2f, centerY - mask.getHeight() / 2f);
    }

    public void onStop() {
        mask = null;
    }
}
