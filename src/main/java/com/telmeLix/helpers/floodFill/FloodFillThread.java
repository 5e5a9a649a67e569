package com.telmeLix.helpers.floodFill;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.telmeLix.helpers.collage.CollageHelper;

import java.util.ArrayDeque;

/**
 * Fills, within the constructor, the transparent region of CollageHelper.pixels that holds the
 * dot: marks it in pixelsChecked, counts it in pixelCount and paints it in replacementColor into
 * the bitmap through array, leaving the rest transparent.
 */
public class FloodFillThread {
    public int pixelCount = 0;

    public FloodFillThread(Dialog dialog, Handler handler, Bitmap bitmap, Point dot, int targetColor, int replacementColor, int[] array, boolean isCollage) {
        int width = CollageHelper.maskWidth;
        int height = CollageHelper.maskHeight;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(dot.y * width + dot.x);
        CollageHelper.pixelsChecked[dot.y * width + dot.x] = true;
        while (!queue.isEmpty()) {
            int index = queue.poll();
            array[index] = replacementColor;
            pixelCount++;
            int x = index % width;
            int y = index / width;
            int[] neighbours = {x > 0 ? index - 1 : -1, x < width - 1 ? index + 1 : -1, y > 0 ? index - width : -1, y < height - 1 ? index + width : -1};
            for (int next : neighbours) {
                if (next >= 0 && !CollageHelper.pixelsChecked[next] && (CollageHelper.pixels[next] >>> 24) == 0) {
                    CollageHelper.pixelsChecked[next] = true;
                    queue.add(next);
                }
            }
        }
        bitmap.setPixels(array, 0, width, 0, 0, width, height);
    }
}
