/*
 * Decodes photos at reduced size in two passes. The first pass reads only the image bounds, and
 * the second decodes pixels with a power-of-two sample size from calculateInSampleSize. loadPhoto
 * adds the media store lookup and the EXIF rotation from ExifUtil.
 */
package com.telmeLix.helpers;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

    public static Bitmap decodeSampledBitmapFromResource(InputStream input, int reqWidth, int reqHeight) throws IOException {
        // The whole stream is copied into memory because the image is decoded twice, once for
        // bounds and once for pixels, and the stream cannot be rewound.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This is reset so the second pass returns pixels; while inJustDecodeBounds is set,
        // BitmapFactory returns null.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The media store's photo of that id, sampled to the size and turned upright; null when it cannot be read. */
    public static Bitmap loadPhoto(Context context, int id, int reqWidth, int reqHeight) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            // rotateBitmap opens the URI a second time for the EXIF tag, and a failure in either
            // read makes this method return null.
            return ExifUtil.rotateBitmap(context, uri, decodeSampledBitmapFromResource(input, reqWidth, reqHeight));
        } catch (Exception e) {
            return null;
        }
    }

    /** The largest power of two that keeps both sides at least as large as asked. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 4000x3000 photo asked for at 1000x700 doubles to 2, then to 4 (1000 and 750
        // still fit), and stops before 8. A requested side of 0 or less leaves the sample size at
        // 1.
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
