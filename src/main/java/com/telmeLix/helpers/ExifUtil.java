/*
 * Returns the bitmap turned to match the EXIF orientation stored with the photo behind a content
 * URI. The URI is opened only to read that tag, and the bitmap passed in is the one that gets
 * rotated.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ExifUtil {

    /** Turns the bitmap upright as the photo's EXIF orientation asks. */
    public static Bitmap rotateBitmap(Context context, Uri uri, Bitmap bitmap) throws IOException {
        int orientation;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            // When the tag is absent, ORIENTATION_NORMAL is used, which maps to 0 degrees below.
            orientation = new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        // Only the three plain rotations are handled; mirrored or transposed orientations map to 0
        // and leave the bitmap as it is.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The matrix rotation turns a 300x200 bitmap by 90 degrees into a 200x300 bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
