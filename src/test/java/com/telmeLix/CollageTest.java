/*
 * Tests NewCollageGallery, where picked photos fill the slots of a two-slot collage shown in an
 * indicator row, and its hand-off to CollageEditorActivity. open serves red, green and blue
 * photos, builds the gallery with window focus and drains the looper; slot reads the colour drawn
 * in one indicator. Picks fill the first empty slot, a slot tap or a grid unpick empties the
 * matching slot, and OK stays hidden while a slot is empty. The editor then receives the ids in
 * slot order.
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
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeLix.galleries.NewCollageGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import me.gallery.GalleryGridView;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    static NewCollageGallery open() throws Exception {
        Photos.serve(Photos.solid(Color.RED), Photos.solid(Color.GREEN), Photos.solid(Color.BLUE));
        NewCollageGallery gallery = Robolectric.buildActivity(NewCollageGallery.class).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return gallery;
    }

    /** The colour of slot i's indicator at the centre of its region. */
    static int slot(NewCollageGallery gallery, int i) {
        RecyclerView row = gallery.findViewById(R.id.indicatorsListView);
        ShadowLooper.idleMainLooper();
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewHolderForAdapterPosition(i).itemView).getDrawable()).getBitmap();
        // Reads slot 0 at x=30 and slot 1 at x=90, both on y=60, matching where the editor later
        // draws the two photos side by side.
        return shown.getPixel(i == 0 ? 30 : 90, 60);
    }

    @Test
    public void picksFillTheSlotsAndOkOpensTheCollage() throws Exception {
        NewCollageGallery gallery = open();
        GalleryGridView grid = gallery.findViewById(R.id.gridGallery);
        View ok = gallery.findViewById(R.id.btnGalleryOk);
        // The gallery opens on a two-slot layout, so two slot bitmaps exist and the pick limit is
        // 2.
        assertEquals(2, NewCollageGallery.bitmaps.size());
        assertEquals(2, NewCollageGallery.CURRENT_MAX_SELECT);

        // Position 2, blue, goes into slot 0; OK stays hidden while slot 1 is still empty.
        grid.performItemClick(null, 2, 2);
        assertEquals(Color.BLUE, slot(gallery, 0));
        assertEquals(View.GONE, ok.getVisibility());
        grid.performItemClick(null, 0, 0);
        assertEquals(Color.RED, slot(gallery, 1));
        // A third pick with both slots full still leaves two selected ids, and OK shows.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, grid.getSelectedImagesIds().size() - 1);
        assertEquals(View.VISIBLE, ok.getVisibility());

        ok.performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CollageEditorActivity.class.getName(), next.getComponent().getClassName());
        // Ids are one above positions, in slot order: blue 3 then red 1, so the third pick did not
        // change the slots. The collage shows blue at x=30, red at x=90 and white between them.
        assertArrayEquals(new int[]{3, 1}, next.getIntArrayExtra("all_path"));
        CollageEditorActivity editor = Robolectric.buildActivity(CollageEditorActivity.class, next).setup().windowFocusChanged(true).get();
        assertEquals(Color.BLUE, editor.image.getPixel(30, 60));
        assertEquals(Color.RED, editor.image.getPixel(90, 60));
        assertEquals(Color.WHITE, editor.image.getPixel(60, 60));
    }

    @Test
    public void slotTapAndGridUnpickEmptyTheRightSlot() throws Exception {
        NewCollageGallery gallery = open();
        GalleryGridView grid = gallery.findViewById(R.id.gridGallery);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);

        ((RecyclerView) gallery.findViewById(R.id.indicatorsListView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping slot 0 empties it and leaves one selected id, 2, the green photo in slot 1, with
        // OK hidden.
        assertEquals(Color.BLACK | 0xff0000, slot(gallery, 0));
        assertEquals(1, grid.getSelectedImagesIds().size());
        assertEquals(2, (int) grid.getSelectedImagesIds().get(0));
        assertEquals(View.GONE, gallery.findViewById(R.id.btnGalleryOk).getVisibility());

        // Unpicking green in the grid empties slot 1 and the selection.
        grid.performItemClick(null, 1, 1);
        assertEquals(0xffff0000, slot(gallery, 1));
        assertTrue(grid.getSelectedImagesIds().isEmpty());
        ((AdapterView<?>) grid).performItemClick(null, 2, 2);
        // With both slots empty the next pick fills slot 0 again.
        assertEquals(Color.BLUE, slot(gallery, 0));

        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        ((RecyclerView) gallery.findViewById(R.id.indicatorsListView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // After these picks, unpicks and a tap on slot 1, green sits in slot 0 and 2 is the first
        // selected id.
        assertEquals(Color.GREEN, slot(gallery, 0));
        assertEquals(2, (int) grid.getSelectedImagesIds().get(0));
    }
}
