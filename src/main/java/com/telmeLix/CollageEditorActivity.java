/*
 * Builds the collage into one ARGB bitmap the size of CollageHelper's mask. For each slot shape in
 * NewCollageGallery.bitmaps, the photo at the same index of selectedPaths is painted onto a copy
 * of the slot, and the clipped slot is stacked onto the canvas. The CURRENT_COLLAGE resource is
 * then drawn over everything, and the result goes to centerImage.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.collage.CollageHelper;

/** Shows the collage: each filled slot's photo clipped to its region, under the mask. */
public class CollageEditorActivity extends EditorActivity {

    @Override
    public void firstInitWindow() {
        NewCollageGallery gallery = (NewCollageGallery) TelmeLix.getInstance().mNewCollageGallery;
        int width = CollageHelper.maskWidth;
        int height = CollageHelper.maskHeight;
        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint clip = new Paint(Paint.FILTER_BITMAP_FLAG);
        // With SRC_IN the photo's colour lands only where the slot already has alpha, so the
        // slot's shape acts as the clip.
        clip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        for (int i = 0; i < NewCollageGallery.bitmaps.size(); i++) {
            Bitmap photo = Resources.decodeSampledBitmapFromResource(gallery.selectedPaths.get(i), width, height);
            // A photo that fails to decode leaves its slot empty rather than stopping the loop.
            if (photo != null) {
                // A mutable copy is needed because a Canvas cannot draw into an immutable bitmap,
                // and the shared slot bitmap stays untouched.
                Bitmap slot = NewCollageGallery.bitmaps.get(i).copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(slot).drawBitmap(photo, 0, 0, clip);
                canvas.drawBitmap(slot, 0, 0, null);
            }
        }
        // Drawn last, with a destination rect, so the mask covers the whole image whatever size it
        // decodes to.
        canvas.drawBitmap(Resources.decodeSampledBitmapFromResource(getResources(), TelmeLix.getInstance().CURRENT_COLLAGE, width, height), null, new Rect(0, 0, width, height), null);
        ((ImageView) findViewById(R.id.centerImage)).setImageBitmap(image);
        progressBar.setVisibility(View.GONE);
    }
}
