/*
 * Stand-in for the GPUImage renderer's filter: a filter is a 4x5 colour matrix that GPUImage
 * applies on the CPU.
 */
package com.telmeLix.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    final ColorMatrix colorMatrix;

    public GPUImageFilter() {
        this(new ColorMatrix().getArray());
    }

    public GPUImageFilter(float[] colorMatrix) {
        this.colorMatrix = new ColorMatrix(colorMatrix);
    }
}
