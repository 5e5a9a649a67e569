/*
 * Writes the given bitmaps as PNG files into a new temporary folder and serves that folder through
 * the stub media store under the "media" authority. The ids follow sorted file names, so the photo
 * at index N is named photoN.png and gets id N+1 as long as there are at most ten photos. halves
 * and solid build small two-colour or one-colour bitmaps to pass in.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.telmeLix.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Test photos: a folder of PNGs, served as the media store, ids 1, 2, ... in order. */
public class Photos {

    public static File serve(Bitmap... photos) throws IOException {
        File folder = Files.createTempDirectory("photos").toFile();
        for (int i = 0; i < photos.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".png"))) {
                photos[i].compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The provider reads this static folder on every query and open, so it must be set before
        // the provider is registered and first used.
        MediaStoreProvider.folder = folder;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return folder;
    }

    /** An 80 x 40 photo: left half in one colour, right half in another. */
    public static Bitmap halves(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        // Fill the whole bitmap with the right colour first; the rectangle then paints over
        // columns 0 to 39, the left half of the 80-pixel width.
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, 40, 40, paint);
        return bitmap;
    }

    public static Bitmap solid(int color) {
        // Both halves get the same colour, giving a single-colour 80 x 40 bitmap.
        return halves(color, color);
    }
}
