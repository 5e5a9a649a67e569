/*
 * Finds app resources at run time. listRaw fills the resources list with raw ids chosen by name
 * prefix, using reflection on the generated R$raw class. The two static decoders load bitmaps
 * sampled with ImageHelper's power-of-two rule. setContext must be called before listRaw.
 */
package com.telmeLix.helpers.appHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telmeLix.helpers.ImageHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Resources {
    public ArrayList<Integer> resources = new ArrayList<>();
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /** Replaces resources with the ids of the raw entries whose names start with prefix, in name order. */
    public void listRaw(String prefix) {
        resources = new ArrayList<>();
        try {
            // If the class is not found or a field cannot be read, the catch leaves resources
            // empty or holding only the ids gathered so far.
            Field[] fields = Class.forName(context.getPackageName() + ".R$raw").getFields();
            // Names are sorted as plain strings, so item_10 comes before item_2.
            Arrays.sort(fields, Comparator.comparing(Field::getName));
            for (Field field : fields) {
                if (field.getName().startsWith(prefix)) {
                    resources.add(field.getInt(null));
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(android.content.res.Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = ImageHelper.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // With inScaled off, screen density does not scale the decoded bitmap, so only
        // inSampleSize shrinks it.
        options.inScaled = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** Decodes the photo scaled to exactly the size asked, as the collage slots need. */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = ImageHelper.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Sampling only gets close to the asked size, so the final scale forces exactly reqWidth x
        // reqHeight and may change the aspect ratio. A file that fails to decode gives null.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
    }
}
