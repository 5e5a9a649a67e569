/*
 * Checks the category dialogs opened from MirrorEditorActivity's toolbar tabs: which rows each tab
 * lists, where native ad rows fall, how closing clears TelmeLix.isDialogUp, and how the Image
 * background row opens a grid whose pick becomes the editor background. setUp sets the static
 * aspect ratio to 1:1 because the background rows depend on it, then opens the editor on one red
 * photo. rows and list reach the newest dialog through ShadowDialog, idling the main looper first
 * so its adapter has been filled.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telmeLix.adapters.AdapterWithNative;
import com.telmeLix.customComponents.CustomBGImageDialog;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;
import com.telmeLix.models.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryDialogTest {
    MirrorEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        TelmeLix.CURRENT_ASPECT = "1:1";
        Photos.serve(Photos.solid(Color.RED));
        editor = MirrorEditorTest.editor(MirrorEditorActivity.class, 1);
    }

    /** The open dialog's rows: each category's name, or "ad". */
    ArrayList<String> rows(int tab) {
        MirrorEditorTest.button(editor, tab).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<String> names = new ArrayList<>();
        // A UnifiedNativeAd becomes "ad", a Category its name, and any other row "image".
        for (Object row : ((AdapterWithNative) list().getAdapter()).getData()) {
            names.add(row instanceof UnifiedNativeAd ? "ad" : row instanceof Category ? ((Category) row).getName() : "image");
        }
        return names;
    }

    static RecyclerView list() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(R.id.recylerV);
    }

    @Test
    public void stickersAndFramesListAllThenTheirCategoriesWithAds() {
        ArrayList<String> stickers = rows(TelmeLix.STICKERS);
        // 19 rows in all with ads only at positions 3 and 16, so categories fill the other 17, All
        // first.
        assertEquals(19, stickers.size());
        assertEquals("All", stickers.get(0));
        assertEquals("Love", stickers.get(1));
        assertEquals("ad", stickers.get(3));
        assertEquals("ad", stickers.get(16));
        assertEquals(2, stickers.stream().filter("ad"::equals).count());
        assertEquals(View.VISIBLE, list().getVisibility());

        // The frame tab's list also puts its first ad at position 3, after All and two categories.
        assertEquals(Arrays.asList("All", "Classic", "Wood", "ad", "Neon"), rows(TelmeLix.FRAME));
    }

    @Test
    public void backgroundRowsFollowTheRawsPresent() {
        // At 1:1 the Image row and the ad are listed; at 4:3 both drop out, so the rows follow
        // which raw resources exist for the aspect.
        assertEquals(Arrays.asList("Transparent", "Image", "Pattern", "ad", "Color"), rows(TelmeLix.BACKGROUND));
        ShadowDialog.getLatestDialog().dismiss();
        TelmeLix.CURRENT_ASPECT = "4:3";
        assertEquals(Arrays.asList("Transparent", "Pattern", "Color"), rows(TelmeLix.BACKGROUND));
        TelmeLix.CURRENT_ASPECT = "1:1";
    }

    @Test
    public void closeAndBackClearTheFlagAndReturnToTheEditorsTab() {
        // Runs twice: way 0 closes with the close icon, way 1 with back; each must clear the flag,
        // hide the dialog and leave MIRROR_PREVIOUS visible.
        for (int way = 0; way < 2; way++) {
            rows(TelmeLix.STICKERS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(TelmeLix.isDialogUp);
            // The editor is switched to the NONE tab first, so the visibility check below sees
            // what closing the dialog restores.
            editor.refreshAllOptions(TelmeLix.NONE);
            if (way == 0) {
                dialog.findViewById(R.id.closeI).performClick();
            } else {
                dialog.onBackPressed();
            }
            assertFalse(TelmeLix.isDialogUp);
            assertFalse(dialog.isShowing());
            assertEquals(View.VISIBLE, MirrorEditorTest.button(editor, TelmeLix.MIRROR_PREVIOUS).getVisibility());
        }
    }

    @Test
    public void imageRowListsTheBgImagesAndAPickBecomesTheBackground() {
        rows(TelmeLix.BACKGROUND);
        RecyclerView categories = list();
        // At 1:1 row 1 is Image; clicking it opens a CustomBGImageDialog above the category list.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog images = ShadowDialog.getLatestDialog();
        assertTrue(images instanceof CustomBGImageDialog);
        RecyclerView grid = list();
        ArrayList<Object> data = ((AdapterWithNative) grid.getAdapter()).getData();
        // 15 entries with an ad at 12; the grid has 4 columns and the ad spans all 4, giving it a
        // row of its own.
        assertEquals(15, data.size());
        assertTrue(data.get(12) instanceof UnifiedNativeAd);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(4, layout.getSpanCount());
        assertEquals(4, layout.getSpanSizeLookup().getSpanSize(12));

        // The flag is set by hand before each close, so a false result afterwards can only come
        // from that close.
        TelmeLix.isDialogUp = true;
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the first image sets background mode 3, records bg_1_1_1 as the background,
        // draws it as a bitmap on the centre container and closes the dialog.
        assertEquals(3, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(R.raw.bg_1_1_1, TelmeLix.CURRENT_BACKGROUND);
        assertTrue(EditorActivity.centerContainer.getBackground() instanceof BitmapDrawable);
        assertFalse(images.isShowing());
        assertFalse(TelmeLix.isDialogUp);
        // Reopen the image grid and close it with back, which must clear the flag too.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        TelmeLix.isDialogUp = true;
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(TelmeLix.isDialogUp);
    }
}
