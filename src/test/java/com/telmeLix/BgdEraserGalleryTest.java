/*
 * Drives the BgdEraserGallery picker in Robolectric with two solid-colour photos served through
 * Photos. One test follows a pick through the OK button into EraseBackgroundActivity and checks
 * that the picked photo reaches its centre image. The other checks the pick limit, unpicking, the
 * OK button's visibility and the selection after pause and resume. The limit is the static
 * NewMainActivity.CURRENT_MAX_SELECT, so each test sets it before building the gallery.
 */
package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.gallery.GalleryGridView;

@RunWith(RobolectricTestRunner.class)
public class BgdEraserGalleryTest {

    @Test
    public void pickOpensEraseBackgroundShowingThatPhoto() throws Exception {
        Photos.serve(Photos.solid(Color.RED), Photos.solid(Color.GREEN));
        NewMainActivity.CURRENT_MAX_SELECT = 2;
        BgdEraserGallery gallery = Robolectric.buildActivity(BgdEraserGallery.class).setup().get();
        GalleryGridView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the green photo, yet the intent and TelmeLix.allImageIds carry 2, so the
        // ids handed on are one above grid positions.
        grid.performItemClick(null, 1, 1);
        gallery.findViewById(R.id.btnGalleryOk).performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EraseBackgroundActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new int[]{2}, next.getIntArrayExtra("all_path"));
        assertArrayEquals(new int[]{2}, TelmeLix.allImageIds);

        EraseBackgroundActivity editor = Robolectric.buildActivity(EraseBackgroundActivity.class, next).setup().windowFocusChanged(true).get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.centerImage)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void gridKeepsToTheLimitUnpicksAndClearsOnReturn() throws Exception {
        Photos.serve(Photos.solid(Color.RED), Photos.solid(Color.GREEN));
        NewMainActivity.CURRENT_MAX_SELECT = 1;
        ActivityController<BgdEraserGallery> controller = Robolectric.buildActivity(BgdEraserGallery.class).setup();
        GalleryGridView grid = controller.get().findViewById(R.id.gridGallery);
        View ok = controller.get().findViewById(R.id.btnGalleryOk);

        grid.performItemClick(null, 0, 0);
        // With the limit at 1 this second pick leaves only 1, the later position, in the list
        // rather than 0.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, grid.getSelectedImagesIds().size());
        assertEquals(1, (int) grid.getSelectedImagesIds().get(0));
        assertEquals(View.VISIBLE, ok.getVisibility());

        // A further click on position 0 leaves nothing selected, and the OK button goes back to
        // GONE.
        grid.performItemClick(null, 0, 0);
        assertTrue(grid.getSelectedImagesIds().isEmpty());
        assertEquals(View.GONE, ok.getVisibility());

        grid.performItemClick(null, 1, 1);
        // Pausing and resuming the gallery clears the pick made just before, so the selection
        // comes back empty.
        controller.pause().resume();
        assertTrue(grid.getSelectedImagesIds().isEmpty());
    }
}
