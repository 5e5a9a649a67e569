/*
 * Holds editor state shared by the app in static fields, plus integer codes that name editor tools
 * and actions. The gallery writes allImageIds before it starts an editor, so an editor can read
 * the picks here as well as from the intent.
 */
package com.telmeLix.helpers.appHelpers;

import android.app.Activity;

import com.telmeLix.R;

public class TelmeLix {
    /**
     * Tool codes are zero or negative, mirror actions are in the 100s, blender actions in the 200s
     * and eraser actions in the 300s, so the ranges do not overlap.
     */
    public static final int NONE = 0;
    public static final int MIRROR = -2;
    public static final int BLENDER = -3;
    public static final int STICKERS = -4;
    public static final int FRAME = -5;
    public static final int BACKGROUND = -6;
    public static final int FILTER = -7;
    public static final int ADD_IMAGE = -8;
    public static final int MIRROR_PREVIOUS = 101;
    public static final int MIRROR_NEXT = 102;
    public static final int MIRROR_CHOSE = 103;
    public static final int MIRROR_FILTER = 104;
    public static final int BLENDER_SELECT_BLENDER = 201;
    public static final int BLENDER_SELECT_FIRST_IMAGE = 202;
    public static final int BLENDER_SWAP = 203;
    public static final int BLENDER_MASK = 204;
    public static final int ERASER_EDIT = 301;

    public static int CURRENT_MIRROR = 1;
    public static int PREVIOUS_MIRROR = 1;
    public static String CURRENT_BLENDER = "blender_1";
    public static String PREVIOUS_BLENDER;
    public static String CURRENT_ASPECT = "1:1";
    public static int CURRENT_BACKGROUND;
    public static int selectedImageGalleryId;
    public static int[] allImageIds;
    public static boolean WANT_TO_ADD_NEW_IMAGES;
    public static boolean isDialogUp;

    private static TelmeLix instance;

    public int CURRENT_COLLAGE = R.drawable.collage_1;
    public Activity mBgdEraserGallery;
    public Activity mNewCollageGallery;
    public Activity mNewGalleryEraserActivity;

    public static TelmeLix getInstance() {
        // The instance is created on the first call and the same one is returned after that. Its
        // fields hold the current collage drawable and activity references.
        if (instance == null) {
            instance = new TelmeLix();
        }
        return instance;
    }
}
