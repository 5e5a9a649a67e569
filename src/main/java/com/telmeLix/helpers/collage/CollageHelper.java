package com.telmeLix.helpers.collage;

/** The collage mask being scanned for its regions. */
public class CollageHelper {
    public static int maskWidth;
    public static int maskHeight;
    public static int[] pixels;
    public static boolean[] pixelsChecked;
}
