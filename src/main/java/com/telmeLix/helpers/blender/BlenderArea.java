/*
 * Decodes a media store photo through ImageHelper.loadPhoto, at a size taken from the view's
 * current size, and appends it to the images list. onDraw draws only the last image, composing it
 * with the mask in an offscreen layer.
 */
package com.telmeLix.helpers.blender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telmeLix.helpers.ImageHelper;

import java.util.ArrayList;

/**
 * Shows its last image covering the area; once it is given a mask (even none yet), only where the
 * mask is.
 */
public class BlenderArea extends View {
    public ArrayList<Img> images = new ArrayList<>();
    private Bitmap finalMask;
    private boolean masked;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();

    public BlenderArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void addImage(int galleryId, float scale, int imageId) {
        // Before layout the view is 0x0, so both requested sides are 0 and the photo is decoded at
        // full size.
        Bitmap bitmap = ImageHelper.loadPhoto(getContext(), imageId, (int) (getWidth() * scale), (int) (getHeight() * scale));
        // The bitmap is null when loading failed, and onDraw draws nothing while that image is
        // last.
        images.add(new Img(galleryId, bitmap));
        invalidate();
    }

    public Img getLastImage() {
        return images.isEmpty() ? null : images.get(images.size() - 1);
    }

    public void removeAllImages() {
        images.clear();
        invalidate();
    }

    public void setFinalMask(Bitmap mask) {
        finalMask = mask;
        masked = true;
    }

    public void clearWorkArea() {
        images.clear();
        // masked stays set, so onDraw draws nothing until setFinalMask gives a new mask.
        finalMask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Img image = getLastImage();
        if (image == null || image.bitmap == null || masked && finalMask == null) {
            return;
        }
        // Centre-crop: for a 1000x800 view and a 500x500 bitmap the scale is max(2, 1.6) = 2. That
        // gives 1000x1000, placed with top at -100, so it overflows equally above and below.
        float scale = Math.max((float) getWidth() / image.bitmap.getWidth(), (float) getHeight() / image.bitmap.getHeight());
        float left = (getWidth() - image.bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - image.bitmap.getHeight() * scale) / 2;
        // The layer keeps the DST_IN mask to this image only, so it clears image pixels where the
        // mask is transparent rather than what lies under the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(image.bitmap, null, new RectF(left, top, getWidth() - left, getHeight() - top), paint);
        if (masked) {
            // The mask is drawn unscaled from the top-left corner.
            canvas.drawBitmap(finalMask, 0, 0, maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    public static class Img {
        public final int galleryId;
        public final Bitmap bitmap;

        public Img(int galleryId, Bitmap bitmap) {
            this.galleryId = galleryId;
            this.bitmap = bitmap;
        }
    }
}
