package com.telmeLix.helpers.eraser;

import android.graphics.Color;

/** The eraser's background choice: 0 colour, 1 pattern, 2 none, 3 photo or image. */
public class EraserController {
    public static int CURRENT_BGD_SELECTED = 2;
    public static boolean CLICKED_ON_EDIT = false;
    public static int CURRENT_BACKGROUND = Color.TRANSPARENT;
}
