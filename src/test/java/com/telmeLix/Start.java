/*
 * Drives an app screen by hand inside one Robolectric test. It keeps its own stack of built
 * activities, with a request code for each in a parallel list. After each tap it idles the main
 * looper, then follow() builds any activity that the top one started and pops finished ones,
 * handing their results back. The walk needs the launch activity first, then the taps in order,
 * then save(), which paints the top activity and any showing dialog into one bitmap.
 */
package com.telmeLix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeLix.stubs.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The start: plays the host for -Dlaunch (an activity class) over the photos of -Dphotos, taps
 * what -Dtaps lists (";"-separated: grid:N, dialog:N, indicator:N, back, a view id name or a
 * button's word) and saves what the screen shows to target/screen.png. Run by the README's
 * command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The last element is the activity treated as the screen, and each index in requestCodes
     * belongs to the activity at the same index here; both lists always grow and shrink together.
     */
    private final ArrayList<Activity> stack = new ArrayList<>();
    private final ArrayList<Integer> requestCodes = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Runs AsyncTask work directly on the calling thread, so a task's results are in place
        // before the next tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without -Dphotos, a folder named photos relative to the working directory is served.
        MediaStoreProvider.folder = new File(System.getProperty("photos", "photos"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The launch activity gets request code -1, so nothing is handed back from it; -Dlaunch
        // must name an Activity class, or forName fails.
        open(new Intent(RuntimeEnvironment.getApplication(), Class.forName(System.getProperty("launch"))), -1);
        // An empty -Dtaps, or an empty part such as the one between ";;", splits into empty
        // strings, and the isEmpty check skips them.
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (!tap.isEmpty()) {
                tap(top(), tap.trim());
                // Lets work the tap posted to the main thread run, such as pending starts or
                // finishes, before follow() inspects the activities.
                ShadowLooper.idleMainLooper();
                follow();
            }
        }
        save(new File("target/screen.png"));
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private void open(Intent intent, int requestCode) throws Exception {
        // Only explicit intents work here: the class is loaded from the intent's component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume; the focus change is then
        // sent as if its window were in front.
        stack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get());
        requestCodes.add(requestCode);
        ShadowLooper.idleMainLooper();
    }

    /** Starts what the top activity started, and hands a finished activity's result back. */
    private void follow() throws Exception {
        while (true) {
            ShadowActivity shadow = shadowOf(top());
            // The launch activity is never popped, even when finishing, so top() always has an
            // activity to return.
            if (top().isFinishing() && stack.size() > 1) {
                Activity done = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                ShadowActivity result = shadowOf(done);
                // A negative code means the activity was not started for a result, so its result
                // is dropped.
                if (requestCode >= 0) {
                    // The finished activity's result code and data go to the activity now on top,
                    // together with an intent that names the finished class.
                    shadowOf(top()).receiveResult(new Intent(done, done.getClass()), result.getResultCode(), result.getResultIntent());
                }
                // Check the new top again, since it may also be finishing, or may have started
                // another activity.
                continue;
            }
            // Taking the next started intent also removes it from the shadow's queue, so each
            // start is built only once; the loop ends when none is left.
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next == null) {
                return;
            }
            open(next.intent, next.requestCode);
        }
    }

    private void tap(Activity activity, String tap) {
        // "grid:3" splits into "grid" and "3"; a tap without ":" gives one part and falls through
        // to the back or id-and-word branches.
        String[] parts = tap.split(":");
        // The latest dialog may already be dismissed, so the back branch checks isShowing before
        // using it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (parts[0].equals("grid")) {
            // The position also serves as the item id passed to the click.
            int position = Integer.parseInt(parts[1]);
            ((AdapterView<?>) activity.findViewById(R.id.gridGallery)).performItemClick(null, position, position);
        } else if (parts[0].equals("dialog") || parts[0].equals("indicator")) {
            // A dialog tap reads the list from the latest dialog; the indicator list's id is
            // looked up by its name at run time.
            RecyclerView list = parts[0].equals("dialog") ? dialog.findViewById(R.id.recylerV) : activity.findViewById(activity.getResources().getIdentifier("indicatorsListView", "id", activity.getPackageName()));
            list.scrollToPosition(Integer.parseInt(parts[1]));
            // The scroll takes effect only after the looper runs; until the row is laid out,
            // findViewHolderForAdapterPosition has no holder for it.
            ShadowLooper.idleMainLooper();
            list.findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView.performClick();
        } else if (tap.equals("back")) {
            if (dialog != null && dialog.isShowing()) {
                // A showing dialog takes the back press instead of the activity beneath it.
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
        } else {
            // getIdentifier returns 0 when no id has that name, and then the decor tree is
            // searched for a view whose tag maps to the word; if neither finds a view, the click
            // fails on null.
            int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
            View view = id != 0 ? activity.findViewById(id) : byWord(activity.getWindow().getDecorView(), tap);
            view.performClick();
        }
    }

    /**
     * Searches depth-first, checking each view before its children, and returns the first view
     * that is itself visible and whose Integer tag maps through EditorActivity.WORDS to the word.
     * Null means no match; the visibility of parent views is not checked.
     */
    private static View byWord(View view, String word) {
        if (view.getTag() instanceof Integer && word.equals(EditorActivity.WORDS.get((Integer) view.getTag())) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byWord(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void save(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // These are the sizes from the decor's last layout, so the activity must have been laid
        // out; with a width or height of 0, createBitmap throws.
        int width = decor.getWidth();
        int height = decor.getHeight();
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // The dialog window is forced to exactly the screen's size and drawn over the activity
            // on the same canvas, so the saved image shows both.
            dialogDecor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            dialogDecor.layout(0, 0, width, height);
            dialogDecor.draw(canvas);
        }
        // Creates the target folder when it is missing, so the stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath() + " showing " + top().getClass().getName());
    }
}
