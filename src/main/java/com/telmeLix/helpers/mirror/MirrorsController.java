/*
 * Renders the mirror layouts into a RelativeLayout and redraws them as the user drags.
 * setViewByMirrorType stores the photo, type and size and makes sure the holder's first child is
 * an ImageView. refreshAll fills that child from the static mirror method, and the touch listener
 * updates the shift before each refresh. setViewByMirrorType must run before refreshAll or a drag,
 * and the listener must be set on the holder itself, which it casts to RelativeLayout.
 */
package com.telmeLix.helpers.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Builds the mirror layouts from the photo: 1 reflects the left half onto the right, 2 the right
 * onto the left, 3 the top onto the bottom, 4 the bottom onto the top. Dragging moves the photo.
 */
public class MirrorsController {
    /**
     * This flag is true only while setViewByMirrorType runs.
     */
    public static boolean CHANGE_IN_PROGRESS = false;
    private final Context context;
    private Bitmap image;
    private int type = 1;
    private int width;
    private int height;
    /** Where the photo sits inside the mirror, from -1 to 1 of the part that overflows it. */
    private float shiftX;
    private float shiftY;
    private float lastX;
    private float lastY;

    public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && image != null) {
                float scale = Math.max((float) width / image.getWidth(), (float) height / image.getHeight());
                float spareX = (image.getWidth() * scale - width) / 2;
                float spareY = (image.getHeight() * scale - height) / 2;
                // A drag of dx pixels moves the shift by dx / spareX: with 100 px overflowing each
                // side, a 50 px drag adds 0.5, clamped to -1..1. With no overflow the shift stays
                // 0.
                shiftX = spareX > 0 ? Math.max(-1, Math.min(1, shiftX + (event.getX() - lastX) / spareX)) : 0;
                shiftY = spareY > 0 ? Math.max(-1, Math.min(1, shiftY + (event.getY() - lastY) / spareY)) : 0;
                refreshAll((RelativeLayout) v);
            }
            // The position is recorded on every event, including the down event, so the first move
            // is measured from where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            // Returning true keeps the gesture's later move events coming to this listener.
            return true;
        }
    };

    public MirrorsController(Context context) {
        this.context = context;
    }

    public void setViewByMirrorType(RelativeLayout holder, int type, Bitmap image, int width, int height) {
        CHANGE_IN_PROGRESS = true;
        this.type = type;
        this.image = image;
        this.width = width;
        this.height = height;
        // Only the first call adds the ImageView; later calls reuse it, and refreshAll reads child
        // 0.
        if (holder.getChildCount() == 0) {
            holder.addView(new ImageView(context), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        CHANGE_IN_PROGRESS = false;
    }

    public void refreshAll(RelativeLayout holder) {
        ((ImageView) holder.getChildAt(0)).setImageBitmap(mirror(image, type, width, height, shiftX, shiftY));
    }

    public void onStop() {
        image = null;
    }

    /** The photo covering width x height, shifted inside it, with one half reflected onto the other. */
    public static Bitmap mirror(Bitmap image, int type, int width, int height, float shiftX, float shiftY) {
        if (image == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float scale = Math.max((float) width / image.getWidth(), (float) height / image.getHeight());
        float spareX = (image.getWidth() * scale - width) / 2;
        float spareY = (image.getHeight() * scale - height) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // A shift of 1 puts the photo's left edge at 0, 0 centres it, and -1 aligns its right
        // edge. Example: a 400x300 photo drawn into 600x600 scales by 2 to 800x600, so spareX is
        // 100 and a shift of 0 translates by -100.
        matrix.postTranslate(-spareX * (1 - shiftX), -spareY * (1 - shiftY));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(image, matrix, paint);
        // A copy is taken because the result is about to be drawn onto itself.
        Bitmap photo = result.copy(Bitmap.Config.ARGB_8888, false);
        boolean sideways = type <= 2;
        // The clip keeps the half that receives the reflection. For type 1 it keeps the right
        // half, and the horizontal flip about the centre draws the left half's mirror image there.
        canvas.clipRect(type == 1 ? width / 2 : 0, type == 3 ? height / 2 : 0, type == 2 ? width / 2 : width, type == 4 ? height / 2 : height);
        canvas.scale(sideways ? -1 : 1, sideways ? 1 : -1, width / 2f, height / 2f);
        canvas.drawBitmap(photo, 0, 0, paint);
        return result;
    }
}
