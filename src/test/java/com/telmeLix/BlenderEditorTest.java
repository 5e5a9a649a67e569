/*
 * Exercises BlenderEditorActivity, where the second photo shows through a movable, scalable mask
 * over the first, by rendering EditorActivity.centerContainer to a bitmap and by sending synthetic
 * touches to it. setUp runs AsyncTasks inline, resets the static blender names and background
 * choice, and serves a red and a green photo, since statics outlive each test. open builds the
 * editor with window focus and drains the main looper. pixel, touch and drag are the probes every
 * test uses, and MirrorEditorTest.button finds toolbar buttons by tag.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.PreferencesManager;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.blender.BlenderArea;
import com.telmeLix.helpers.blender.BlenderController;
import com.telmeLix.helpers.eraser.EraserController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BlenderEditorTest {

    @Before
    public void setUp() throws Exception {
        // Running AsyncTask work on the calling thread makes background loading finish inside
        // open, so pixels can be read straight after it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TelmeLix.CURRENT_BLENDER = "blender_1";
        TelmeLix.PREVIOUS_BLENDER = null;
        EraserController.CURRENT_BGD_SELECTED = 2;
        Photos.serve(Photos.solid(Color.RED), Photos.solid(Color.GREEN));
    }

    static BlenderEditorActivity open(Intent intent) {
        BlenderEditorActivity editor = Robolectric.buildActivity(BlenderEditorActivity.class, intent).setup().windowFocusChanged(true).get();
        // Idling the main looper runs any posted work, so the first pixel read sees the finished
        // frame.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /**
     * The ids go in the "all_path" int-array extra, the same key the galleries put on the intents
     * they start.
     */
    static BlenderEditorActivity open(int... ids) {
        return open(new Intent(RuntimeEnvironment.getApplication(), BlenderEditorActivity.class).putExtra("all_path", ids));
    }

    /**
     * Draws the whole centre container into a new ARGB_8888 bitmap and reads one pixel, so the
     * result includes every layer the container draws, not one child.
     */
    static int pixel(float x, float y) {
        View center = EditorActivity.centerContainer;
        Bitmap screen = Bitmap.createBitmap(center.getWidth(), center.getHeight(), Bitmap.Config.ARGB_8888);
        center.draw(new Canvas(screen));
        return screen.getPixel((int) x, (int) y);
    }

    /**
     * Takes x,y pairs, one per pointer, with pointer ids 0, 1, ... in order; a trailing odd value
     * is dropped by the integer division. All pointers share one timestamp, and the event goes
     * straight to the centre container.
     */
    static void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        EditorActivity.centerContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A one-finger horizontal drag of dx pixels: down at (x,y), one move, then up at the moved
     * point.
     */
    static void drag(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y);
        touch(MotionEvent.ACTION_UP, x + dx, y);
    }

    @Test
    public void twoPicksShowTheSecondThroughTheMask() {
        NewMainActivity.CURRENT_MAX_SELECT = 2;
        NewMainActivity gallery = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        AdapterView<?> grid = gallery.findViewById(R.id.gridGallery);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        BlenderEditorActivity editor = open(shadowOf(gallery).getNextStartedActivity());

        // The mask starts at the centre, so green, the second pick, shows there while the corner
        // pixel at (2,2) shows the red first photo.
        float cx = EditorActivity.centerContainer.getWidth() / 2f;
        float cy = EditorActivity.centerContainer.getHeight() / 2f;
        assertEquals(Color.GREEN, pixel(cx, cy));
        assertEquals(Color.RED, pixel(2, 2));
        assertEquals(2, BlenderEditorActivity.GALLERY_ID_SECOND);
    }

    @Test
    public void dragMovesTheMaskAndPinchStopsAtTheLimits() {
        BlenderEditorActivity editor = open(1, 2);
        float cx = EditorActivity.centerContainer.getWidth() / 2f;
        float cy = EditorActivity.centerContainer.getHeight() / 2f;
        // Moving the mask three quarters of its width takes it off the old centre, so red shows
        // there and green at the new spot.
        float step = editor.blenderController.blenderMasks.mask.getWidth() * 0.75f;
        drag(cx, cy, step);
        assertEquals(Color.RED, pixel(cx, cy));
        assertEquals(Color.GREEN, pixel(cx + step, cy));

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Second finger down; its pointer index 1 is packed into the action above
        // ACTION_POINTER_INDEX_SHIFT as MotionEvent expects. The fingers start 200 apart.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100);
        touch(MotionEvent.ACTION_MOVE, 0, 100, 400, 100);
        // The gap grows to 400 and then to 1600, far past the largest allowed scale, so
        // currentScaleBlender must clamp to maxScale.
        touch(MotionEvent.ACTION_MOVE, -600, 100, 1000, 100);
        assertEquals(editor.blenderController.blenderMasks.maxScale, editor.blenderController.currentScaleBlender, 1e-4);
        // Bringing the fingers to 180 apart, under their starting 200, leaves the scale clamped at
        // minScale.
        touch(MotionEvent.ACTION_MOVE, 110, 100, 290, 100);
        assertEquals(editor.blenderController.blenderMasks.minScale, editor.blenderController.currentScaleBlender, 1e-4);

        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 100, 290, 100);
        touch(MotionEvent.ACTION_UP, 110, 100);
        View mask = MirrorEditorTest.button(editor, TelmeLix.BLENDER_MASK);
        // Six mask clicks with a small drag after the third; afterwards the mask's lastScale still
        // equals the minScale reached by the pinch.
        for (int i = 0; i < 6; i++) {
            if (i == 3) {
                drag(cx, cy, 10);
            }
            mask.performClick();
        }
        assertEquals(editor.blenderController.blenderMasks.minScale, editor.blenderController.blenderMasks.lastScale, 1e-4);
    }

    @Test
    public void swapExchangesThePhotos() {
        BlenderEditorActivity editor = open(1, 2);
        // Swap exchanges the photos: red now shows through the mask at the centre, green outside
        // it, and GALLERY_ID_FIRST becomes 2.
        MirrorEditorTest.button(editor, TelmeLix.BLENDER_SWAP).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, pixel(EditorActivity.centerContainer.getWidth() / 2f, EditorActivity.centerContainer.getHeight() / 2f));
        assertEquals(Color.GREEN, pixel(2, 2));
        assertEquals(2, BlenderController.GALLERY_ID_FIRST);
    }

    @Test
    public void eachMaskKeepsItsPlaceAndTheLastIsSaved() {
        BlenderEditorActivity editor = open(1, 2);
        float cx = EditorActivity.centerContainer.getWidth() / 2f;
        float cy = EditorActivity.centerContainer.getHeight() / 2f;
        float half = editor.blenderController.blenderMasks.mask.getWidth() / 2f;
        // Offsets the first mask by 1.5 half-widths so its own position can be recognised when the
        // test cycles back to it.
        drag(cx, cy, 1.5f * half);

        View mask = MirrorEditorTest.button(editor, TelmeLix.BLENDER_MASK);
        mask.performClick();
        // As soon as the next mask is chosen its name is stored under "Blenderkey" in preferences.
        assertEquals("blender_2", PreferencesManager.getInstance(editor).getStringValue("Blenderkey", null));
        // A point just inside the top-left of a centred mask reads green, so the new mask starts
        // centred rather than at the first mask's offset.
        assertEquals(Color.GREEN, pixel(cx - half + 2, cy - half + 2));
        mask.performClick();
        mask.performClick();
        // Two more clicks return to blender_1, so three masks cycle here, and the first reappears
        // at its dragged position.
        assertEquals("blender_1", TelmeLix.CURRENT_BLENDER);
        assertEquals(Color.RED, pixel(cx, cy));
        assertEquals(Color.GREEN, pixel(cx + 1.5f * half, cy));

        // One more click makes blender_2 the last choice; reopening with the static reset to
        // blender_1 still loads blender_2, so the stored preference decides.
        mask.performClick();
        TelmeLix.CURRENT_BLENDER = "blender_1";
        open(1, 2);
        assertEquals("blender_2", TelmeLix.CURRENT_BLENDER);
        assertEquals(Color.GREEN, pixel(cx - half + 2, cy - half + 2));
    }

    @Test
    public void fewerThanTwoPhotosLoadNothing() {
        // With a single id nothing is loaded into the blender area and the container stays
        // transparent.
        BlenderEditorActivity editor = open(1);
        assertTrue(((BlenderArea) editor.findViewById(R.id.blender1)).images.isEmpty());
        assertEquals(Color.TRANSPARENT, pixel(2, 2));
    }
}
