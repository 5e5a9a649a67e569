/*
 * A GLSurfaceView subclass that adds no behaviour, with only the context constructor.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GPUImageGLSurfaceView extends GLSurfaceView {
    public GPUImageGLSurfaceView(Context context) {
        super(context);
    }
}
