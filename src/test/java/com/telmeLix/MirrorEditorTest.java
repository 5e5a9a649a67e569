/*
 * Tests MirrorEditorActivity and provides the helpers the other editor tests reuse. editor opens
 * any EditorActivity with ids in "all_path"; button finds a toolbar image view by tag;
 * pickInDialog clicks a row in the newest dialog; shown, left and right sample the mirrored bitmap
 * at a quarter and three quarters of its width on the middle row. The served photo has two
 * coloured halves, so the colour on each side shows which half a layout mirrors. The tests walk
 * layouts with next, previous and the chooser, then filters, an unknown id and adding a photo.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MirrorEditorTest {

    static <T extends EditorActivity> T editor(Class<T> type, int... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("all_path", ids);
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    static ImageView button(EditorActivity editor, int tag) {
        // Slots 0 to 5 with true are searched before 0 to 5 with false; the first view whose
        // Integer tag equals tag is returned, and no match fails the test.
        for (int i = 0; i < 12; i++) {
            ImageView button = editor.getImageViewByNumber(i % 6, i < 6);
            if ((Integer) button.getTag() == tag) {
                return button;
            }
        }
        throw new AssertionError("no button " + tag);
    }

    static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idled first so the list lays out and the wanted view holder exists.
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.findViewById(R.id.recylerV);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static Bitmap shown(Activity editor) {
        RelativeLayout holder = editor.findViewById(R.id.mirrorHolder);
        // The mirrored image is the first child of mirrorHolder, an ImageView holding a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) holder.getChildAt(0)).getDrawable()).getBitmap();
    }

    static int left(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
    }

    static int right(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2);
    }

    @Test
    public void picksAPhotoAndShowsItMirrored() throws Exception {
        Photos.serve(Photos.halves(Color.RED, Color.BLUE));
        MirrorGallery gallery = Robolectric.buildActivity(MirrorGallery.class).setup().get();
        ((android.widget.AdapterView<?>) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        MirrorEditorActivity editor = Robolectric.buildActivity(MirrorEditorActivity.class, next).setup().windowFocusChanged(true).get();

        // The first layout mirrors the red half, so both sides read red.
        assertEquals(Color.RED, left(shown(editor)));
        assertEquals(Color.RED, right(shown(editor)));

        RelativeLayout holder = editor.findViewById(R.id.mirrorHolder);
        long now = SystemClock.uptimeMillis();
        // After a horizontal drag from x=300 to x=0 on y=100, blue shows on the left side.
        holder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        holder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 100, 0));
        assertEquals(Color.BLUE, left(shown(editor)));
    }

    @Test
    public void previousAndNextStopAndDimAtTheEnds() throws Exception {
        Photos.serve(Photos.halves(Color.RED, Color.BLUE));
        MirrorEditorActivity editor = editor(MirrorEditorActivity.class, 1);
        ImageView previous = button(editor, TelmeLix.MIRROR_PREVIOUS);
        ImageView next = button(editor, TelmeLix.MIRROR_NEXT);
        // On the first layout previous is dimmed to half alpha and next is fully opaque.
        assertEquals(0.5f, previous.getAlpha(), 0);
        assertEquals(1f, next.getAlpha(), 0);

        next.performClick();
        assertEquals(Color.BLUE, left(shown(editor)));
        assertEquals(1f, previous.getAlpha(), 0);
        // Four clicks from layout 1 stop at 4, the last layout, so the extra click changes nothing
        // and next dims.
        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals(4, TelmeLix.CURRENT_MIRROR);
        assertEquals(0.5f, next.getAlpha(), 0);

        // Four previous clicks from 4 stop at 1; at that end previous dims and next is opaque
        // again.
        for (int i = 0; i < 4; i++) {
            previous.performClick();
        }
        assertEquals(1, TelmeLix.CURRENT_MIRROR);
        assertEquals(0.5f, previous.getAlpha(), 0);
        assertEquals(1f, next.getAlpha(), 0);
        assertEquals(Color.RED, right(shown(editor)));
    }

    @Test
    public void chooserJumpsToALayoutAndOpensFromTheMirrorTabToo() throws Exception {
        Photos.serve(Photos.halves(Color.RED, Color.BLUE));
        MirrorEditorActivity editor = editor(MirrorEditorActivity.class, 1);
        button(editor, TelmeLix.MIRROR_CHOSE).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Row 1 of the chooser jumps straight to layout 2 and closes the dialog.
        pickInDialog(1);
        assertEquals(2, TelmeLix.CURRENT_MIRROR);
        assertEquals(Color.BLUE, left(shown(editor)));
        assertFalse(chooser.isShowing());

        // The first button of the mirror tab opens a fresh chooser dialog as well.
        editor.getImageViewByNumber(0, true).performClick();
        assertNotSame(chooser, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void filterPickReachesTheMirror() throws Exception {
        Photos.serve(Photos.halves(Color.RED, Color.BLUE));
        MirrorEditorActivity editor = editor(MirrorEditorActivity.class, 1);
        button(editor, TelmeLix.MIRROR_FILTER).performClick();
        pickInDialog(1);
        int pixel = left(shown(editor));
        // The filter leaves red and blue equal and strictly between 0 and 255, so the red pixel
        // was changed.
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertTrue(Color.red(pixel) > 0 && Color.red(pixel) < 255);
        assertEquals(1, MirrorEditorActivity.MIRROR_FILTER_POSITION);

        // With no photos served the filter cannot reload the photo: the image stays, the stored
        // position stays 1 and the error toast shows.
        Photos.serve();
        button(editor, TelmeLix.MIRROR_FILTER).performClick();
        pickInDialog(3);
        assertEquals(pixel, left(shown(editor)));
        assertEquals(1, MirrorEditorActivity.MIRROR_FILTER_POSITION);
        assertEquals(editor.getString(R.string.error_photos), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadablePhotoShowsErrorAndFinishes() throws Exception {
        Photos.serve(Photos.solid(Color.RED));
        // Id 99 matches no served photo, so the editor shows the error toast and finishes.
        MirrorEditorActivity editor = editor(MirrorEditorActivity.class, 99);
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.error_photos), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addImageShowsTheNewPhotoAndLeavingOpensTheGallery() throws Exception {
        Photos.serve(Photos.solid(Color.RED), Photos.solid(Color.GREEN));
        MirrorEditorActivity editor = editor(MirrorEditorActivity.class, 1);
        // ADD_IMAGE starts MirrorGallery for a result; picking position 1 there and handing its
        // result back makes green the shown photo.
        button(editor, TelmeLix.ADD_IMAGE).performClick();
        Intent add = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MirrorGallery.class.getName(), add.getComponent().getClassName());

        MirrorGallery gallery = Robolectric.buildActivity(MirrorGallery.class, add).setup().get();
        ((android.widget.AdapterView<?>) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 1, 1);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        assertTrue(gallery.isFinishing());
        shadowOf(editor).receiveResult(add, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(Color.GREEN, left(shown(editor)));

        shadowOf(editor).clearNextStartedActivities();
        // Back starts MirrorGallery again with "startNewActivity" set to true.
        editor.onBackPressed();
        Intent again = shadowOf(editor).getNextStartedActivity();
        assertEquals(MirrorGallery.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("startNewActivity", false));
    }
}
