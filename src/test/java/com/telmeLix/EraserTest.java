/*
 * Covers the eraser flow: NewGalleryEraserActivity's grid offers background tiles ahead of the
 * photos, some tiles open a DialogActivity for a further choice, and the outcome starts
 * EraserEditorActivity with EraserController.CURRENT_BGD_SELECTED and the centre background set.
 * answerDialog plays that DialogActivity by hand, picking a row or closing it, then feeds its
 * result back to the gallery through the shadow. setUp clears the static CLICKED_ON_EDIT flag,
 * which the edit path sets and a returned result must clear, and serves one red photo.
 */
package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;

import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    @Before
    public void setUp() throws Exception {
        EraserController.CLICKED_ON_EDIT = false;
        Photos.serve(Photos.solid(Color.RED));
    }

    static NewGalleryEraserActivity gallery(Intent intent) {
        // A null intent opens the gallery fresh; the editor's edit request intent opens it to
        // return a result instead.
        return Robolectric.buildActivity(NewGalleryEraserActivity.class, intent).setup().get();
    }

    static void tap(Activity gallery, int position) {
        ((AdapterView<?>) gallery.findViewById(R.id.gridGallery)).performItemClick(null, position, position);
    }

    /** Runs the DialogActivity that the gallery started, picks row (or closes when -1), and hands the result back. */
    static void answerDialog(NewGalleryEraserActivity gallery, int row) {
        // Takes the dialog request and clears the list, so the next started activity read
        // afterwards is the editor.
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        shadowOf(gallery).clearNextStartedActivities();
        assertEquals(-6, started.intent.getIntExtra("type", 0));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
        if (row < 0) {
            ShadowDialog.getLatestDialog().findViewById(R.id.closeI).performClick();
            ShadowLooper.idleMainLooper();
        } else {
            MirrorEditorTest.pickInDialog(row);
        }
        // Either way the dialog must finish, and its result code and data go to the gallery as a
        // returned activity result.
        assertTrue(dialog.isFinishing());
        shadowOf(gallery).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    static EraserEditorActivity editorStartedBy(Activity gallery) {
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EraserEditorActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EraserEditorActivity.class, next).setup().windowFocusChanged(true).get();
    }

    @Test
    public void eachTileAndAPhotoOpenTheEditorOnTheirBackground() {
        NewGalleryEraserActivity gallery = gallery(null);
        // Tile 0 needs no dialog: the gallery finishes and the editor opens in mode 2 with no
        // container background.
        tap(gallery, 0);
        assertTrue(gallery.isFinishing());
        editorStartedBy(gallery);
        assertEquals(2, EraserController.CURRENT_BGD_SELECTED);
        assertNull(EditorActivity.centerContainer.getBackground());

        gallery = gallery(null);
        tap(gallery, 1);
        // Tile 1 leads to a colour list; row 2 gives mode 0 and a red ColorDrawable background.
        answerDialog(gallery, 2);
        editorStartedBy(gallery);
        assertEquals(0, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(Color.RED, ((ColorDrawable) EditorActivity.centerContainer.getBackground()).getColor());

        gallery = gallery(null);
        tap(gallery, 2);
        // Tile 2 leads to a texture list; row 1 gives mode 1 and frame_texture_2 as a bitmap
        // background.
        answerDialog(gallery, 1);
        editorStartedBy(gallery);
        assertEquals(1, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(R.raw.frame_texture_2, TelmeLix.CURRENT_BACKGROUND);
        assertTrue(EditorActivity.centerContainer.getBackground() instanceof BitmapDrawable);

        gallery = gallery(null);
        // Position 3 is the first photo; it needs OK, sets mode 3 and passes id 1, whose red
        // pixels fill the editor image.
        tap(gallery, 3);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        EraserEditorActivity editor = editorStartedBy(gallery);
        assertEquals(3, EraserController.CURRENT_BGD_SELECTED);
        assertArrayEquals(new int[]{1}, editor.allIds);
        assertEquals(Color.RED, editor.image.getPixel(1, 1));
    }

    @Test
    public void cancelledDialogKeepsTheGalleryOpen() {
        NewGalleryEraserActivity gallery = gallery(null);
        tap(gallery, 1);
        // Closing the dialog brings back no choice, so the gallery stays open and starts nothing.
        answerDialog(gallery, -1);
        assertFalse(gallery.isFinishing());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void editReturnsTheNewChoiceWithoutAnotherEditor() {
        EraserController.CURRENT_BGD_SELECTED = 2;
        EraserEditorActivity editor = MirrorEditorTest.editor(EraserEditorActivity.class);
        // The edit button sets CLICKED_ON_EDIT and starts the gallery for a result.
        MirrorEditorTest.button(editor, TelmeLix.ERASER_EDIT).performClick();
        assertTrue(EraserController.CLICKED_ON_EDIT);
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).clearNextStartedActivities();

        NewGalleryEraserActivity gallery = gallery(edit.intent);
        tap(gallery, 1);
        answerDialog(gallery, 4);
        // Opened from the edit request, the gallery finishes with a result instead of starting a
        // second editor.
        assertTrue(gallery.isFinishing());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The result code goes back with no data; the editor then clears the flag and shows the
        // blue from colour row 4.
        shadowOf(editor).receiveResult(edit.intent, shadowOf(gallery).getResultCode(), null);
        assertFalse(EraserController.CLICKED_ON_EDIT);
        assertEquals(Color.BLUE, ((ColorDrawable) EditorActivity.centerContainer.getBackground()).getColor());
    }
}
