/*
 * Drives a two-layer blend editor in which a drag or pinch moves and scales a mask that is redrawn
 * into a new bitmap and handed to the second BlenderArea. The activity pushes mode, image and
 * selection changes through the EditorChanges callbacks registered in the constructor, and the
 * touch handler reads that state. loadImages fills both areas from the activity's first two ids on
 * a background task and then selects the current blender mask. changeBlenderMask saves the
 * outgoing blender's position and scale per slot and restores the incoming one's, changeImages
 * swaps the two layers, and onStop clears the areas, recycles the mask bitmap and drops the saved
 * per-blender state.
 */
package com.telmeLix.helpers.blender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telmeLix.BlenderEditorActivity;
import com.telmeLix.EditorActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.PreferencesManager;
import com.telmeLix.helpers.appHelpers.TelmeLix;

public class BlenderController implements EditorActivity.EditorChanges {

    public int currentMainType;
    public Bitmap image;
    public int galleryImageId;
    public BlenderMasks blenderMasks;
    public boolean haveChanges = false;
    public static int GALLERY_ID_FIRST;
    public static int GALLERY_ID_SECOND;
    /**
     * Reset to 1 on touch down, on lifting the last finger outside blender mode and on every mask
     * switch.
     */
    float currentScale = 1;
    float scaleFactor;
    /**
     * Scale committed at the start of a pinch; the live scale is this times the detector's factor.
     */
    float scaleBlender = 1;
    public float currentScaleBlender = 1;
    /**
     * Saved centre and scale per blender, indexed by blender number minus one and sized from the
     * numOfBlenders resource; created lazily by changeBlenderMask and set to null by onStop.
     */
    float[] lastBlenderX;
    float[] lastBlenderY;
    float[] lastBlenderScale;
    /**
     * Mask centre committed at the end of a drag; the drag offset is added to it while moving.
     */
    float currentX;
    float currentY;
    float firstTouchX;
    float firstTouchY;
    boolean isScale = false;
    /**
     * Set after a pinch or after the first finger lifts, so that following moves do not drag the
     * mask until the gesture ends.
     */
    boolean dontMove = false;
    boolean firstFingerUp = false;
    boolean anyFingerUp = false;
    public boolean changeImageInProgress = false;
    float x;
    float y;
    private ScaleGestureDetector mScaleDetector;
    private EditorActivity editorActivity;
    private BlenderArea blender1;
    private BlenderArea blender2;
    private Bitmap maskBitmap;

    Matrix matrix;
    Paint paint;
    private Canvas canvas;
    /**
     * Last position passed to changeBlender, reused when it is called with -1.
     */
    private float mX;
    private float mY;

    private Context mContext;

    public BlenderController(Context context, BlenderMasks blenderMasks, BlenderArea blender1, BlenderArea blender2, EditorActivity activity) {
        this.mContext = context;
        this.blenderMasks = blenderMasks;
        this.blender1 = blender1;
        this.blender2 = blender2;
        this.editorActivity = activity;
        activity.setListener(this);
        mScaleDetector = new ScaleGestureDetector(editorActivity, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Because onScale returns false, the detector keeps accumulating, so this factor
                // is measured from the start of the pinch, not from the previous event.
                scaleFactor = detector.getScaleFactor();
                if (BlenderEditorActivity.WHAT_IS_SELECTED == TelmeLix.BLENDER_SELECT_BLENDER) {
                    // Clamps by rewriting the base so the product lands on the limit; e.g.
                    // maxScale 3, scaleBlender 2, factor 1.8 gives 3.6, so scaleBlender becomes 3
                    // / 1.8 ≈ 1.667 and the live scale is exactly 3.
                    if (scaleBlender * scaleFactor >= BlenderController.this.blenderMasks.maxScale) {
                        scaleBlender = BlenderController.this.blenderMasks.maxScale / scaleFactor;
                    } else if (scaleBlender * scaleFactor <= BlenderController.this.blenderMasks.minScale) {
                        scaleBlender = BlenderController.this.blenderMasks.minScale / scaleFactor;
                    }
                    currentScaleBlender = scaleBlender * scaleFactor;
                    BlenderController.this.blenderMasks.changeMask(-1, currentScaleBlender);
                    // Passing -1 redraws the rescaled mask at the last stored position.
                    blender2.setFinalMask(changeBlender(-1, -1));
                    blender2.invalidate();
                    // isScale makes the next move event be skipped once, and dontMove blocks
                    // dragging for the rest of the gesture.
                    isScale = true;
                    dontMove = true;
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clamps the touch point to the view bounds; with width 500, an x of -12 becomes 0 and
            // 530 becomes 500.
            x = event.getX() < 0 ? 0 : event.getX() > v.getWidth() ? v.getWidth() : event.getX();
            y = event.getY() < 0 ? 0 : event.getY() > v.getHeight() ? v.getHeight() : event.getY();

            // Outside blender mode the event is still consumed by returning true, but nothing else
            // happens.
            if (currentMainType == TelmeLix.BLENDER) {
                mScaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        anyFingerUp = false;
                        if (!dontMove) {
                            currentScale = 1;
                            if (BlenderEditorActivity.WHAT_IS_SELECTED == TelmeLix.BLENDER_SELECT_BLENDER) {
                                firstTouchX = x;
                                firstTouchY = y;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Lifting the last finger commits the dragged position and the scale
                        // unless the gesture was a pinch, then clears dontMove so the next gesture
                        // can drag.
                        if (haveChanges) {
                            haveChanges = false;
                        }
                        if (BlenderEditorActivity.WHAT_IS_SELECTED == TelmeLix.BLENDER_SELECT_BLENDER) {
                            if (!dontMove) {
                                // The step width follows the scaled mask width, e.g. width 600 at
                                // lastScale 1.5 gives 900.
                                blenderMasks.widthForStep = (int) (blenderMasks.width * blenderMasks.lastScale);
                                currentX = mX;
                                currentY = mY;
                                scaleBlender = currentScaleBlender;
                            }
                        } else {
                            firstFingerUp = true;
                            currentScale = 1;
                        }
                        dontMove = false;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        // Index 0 means the finger that started the gesture lifted; the position
                        // is committed and movement blocked so the remaining finger cannot make
                        // the mask jump.
                        if (event.getActionIndex() == 0) {
                            firstFingerUp = true;
                            dontMove = true;
                            if (BlenderEditorActivity.WHAT_IS_SELECTED == TelmeLix.BLENDER_SELECT_BLENDER) {
                                blenderMasks.widthForStep = (int) (blenderMasks.width * blenderMasks.lastScale);
                                currentX = mX;
                                currentY = mY;
                                scaleBlender = currentScaleBlender;
                            }
                        }
                        // The pinch scale is committed whichever finger lifts.
                        scaleBlender = currentScaleBlender;
                        anyFingerUp = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (!dontMove) {
                            if (BlenderEditorActivity.WHAT_IS_SELECTED != TelmeLix.BLENDER_SELECT_BLENDER) {

                                break;
                            }
                            // A zero X is taken as not yet set and recentres the mask, e.g. width
                            // 800 gives 400.
                            if (currentX == 0) {
                                currentX = blenderMasks.width / 2;
                                currentY = blenderMasks.height / 2;
                            }
                            if (isScale) {
                                isScale = false;
                                break;
                            }
                            if (dontMove) {
                                firstTouchX = x;
                                firstTouchY = y;
                                dontMove = false;
                            }
                            // New centre is the committed centre plus the drag offset; currentX
                            // 400, firstTouchX 100 and x 160 place the mask at 460.
                            blender2.setFinalMask(changeBlender(currentX + x - firstTouchX, currentY + y - firstTouchY));
                            blender2.invalidate();
                            // When the mask hits a bound, the committed centre is pinned one pixel
                            // inside it and the drag restarts from the finger, so reversing
                            // direction moves the mask at once.
                            if (blenderMasks.isOverscroll) {
                                if (blenderMasks.minX >= mX) {
                                    currentX = blenderMasks.minX + 1;
                                    firstTouchX = x;
                                } else if (blenderMasks.maxX <= mX) {
                                    currentX = blenderMasks.maxX - 1;
                                    firstTouchX = x;
                                }
                                if (blenderMasks.minY >= mY) {
                                    currentY = blenderMasks.minY + 1;
                                    firstTouchY = y;
                                } else if (blenderMasks.maxY <= mY) {
                                    currentY = blenderMasks.maxY - 1;
                                    firstTouchY = y;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            return true;
        }
    };

    public Bitmap changeBlender(float x, float y) {
        // If either argument is -1, the stored position is kept for both axes.
        if (x != -1 && y != -1) {
            mX = x;
            mY = y;
        }
        // Without masks or with a zero size, null is returned and passed on as the area's mask.
        if (blenderMasks == null || blenderMasks.width <= 0 || blenderMasks.height <= 0) {
            return null;
        }
        // A new ARGB_4444 bitmap the size of the masks is made on each call, and the mask is drawn
        // into it at the translation that BlenderMasks derives from mX and mY.
        maskBitmap = Bitmap.createBitmap(blenderMasks.width, blenderMasks.height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(maskBitmap);
        paint = new Paint();
        matrix = new Matrix();
        paint.setFilterBitmap(true);
        paint.setDither(false);
        blenderMasks.setMatrixTranslation(mX, mY, matrix);
        canvas.drawBitmap(blenderMasks.mask, matrix, paint);
        return maskBitmap;
    }

    public void changeBlenderMask(int lastBlender) {
        // On the first call every slot starts at the centre with scale 1, and nothing is saved.
        if (lastBlenderX == null) {
            lastBlenderX = new float[Integer.valueOf(editorActivity.getString(R.string.numOfBlenders))];
            lastBlenderY = new float[Integer.valueOf(editorActivity.getString(R.string.numOfBlenders))];
            lastBlenderScale = new float[Integer.valueOf(editorActivity.getString(R.string.numOfBlenders))];
            for (int i = 0; i < Integer.valueOf(editorActivity.getString(R.string.numOfBlenders)); i++) {
                lastBlenderScale[i] = 1;
                lastBlenderX[i] = blenderMasks.width / 2;
                lastBlenderY[i] = blenderMasks.height / 2;
            }
        } else {
            try {
                // Saves the outgoing state into the slot named by the number after the underscore,
                // preferring PREVIOUS_BLENDER; "blender_3" maps to index 2.
                lastBlenderX[Integer.parseInt((TelmeLix.PREVIOUS_BLENDER != null ? TelmeLix.PREVIOUS_BLENDER : TelmeLix.CURRENT_BLENDER).split("_")[1]) - 1] = currentX;
                lastBlenderY[Integer.parseInt((TelmeLix.PREVIOUS_BLENDER != null ? TelmeLix.PREVIOUS_BLENDER : TelmeLix.CURRENT_BLENDER).split("_")[1]) - 1] = currentY;
                lastBlenderScale[Integer.parseInt((TelmeLix.PREVIOUS_BLENDER != null ? TelmeLix.PREVIOUS_BLENDER : TelmeLix.CURRENT_BLENDER).split("_")[1]) - 1] = scaleBlender;
            } catch (Exception e) {
                // A name that does not parse or is out of range stores into slot 0.
                lastBlenderX[0] = currentX;
                lastBlenderY[0] = currentY;
                lastBlenderScale[0] = scaleBlender;
            }
        }
        // The step width goes back to the unscaled mask width before the new mask is applied.
        blenderMasks.widthForStep = blenderMasks.width;
        currentScale = 1;
        // A negative lastBlender selects the default centred, unscaled state instead of a saved
        // slot.
        currentScaleBlender = lastBlender >= 0 ? lastBlenderScale[lastBlender] : 1;
        blenderMasks.changeMask(lastBlender, lastBlender >= 0 ? lastBlenderScale[lastBlender] : 1);
        currentX = lastBlender >= 0 ? lastBlenderX[lastBlender] : blenderMasks.width / 2;
        currentY = lastBlender >= 0 ? lastBlenderY[lastBlender] : blenderMasks.height / 2;
        scaleBlender = lastBlender >= 0 ? lastBlenderScale[lastBlender] : 1;
        blender2.setFinalMask(changeBlender(currentX, currentY));
        // Persists the chosen blender as "blender_" plus its number, so -1 is stored as
        // "blender_0".
        PreferencesManager.getInstance(mContext).setStringValue("Blenderkey", "blender_" + (lastBlender + 1));
        blender2.invalidate();
    }

    public void update() {
        // Saves the current state and then shows the centred, unscaled default mask.
        changeBlenderMask(-1);
    }

    @Override
    public void onCurrentMainTypeChange(int currentMainType) {
        this.currentMainType = currentMainType;
    }

    @Override
    public void onImageChange(Bitmap image) {
        this.image = image;
    }

    @Override
    public void onWhatIsSelectedChanges(int whatIsSelected) {
        // Writes the static that the touch handler and InitTask read.
        BlenderEditorActivity.WHAT_IS_SELECTED = whatIsSelected;
    }

    public void changeImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later the task runs on the thread pool, so it can run in parallel with
            // other tasks.
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
        } else {
            new InitTask().execute((Boolean[]) null);
        }
    }

    // load the image
    public void loadImages() {
        // Needs at least two ids; with fewer, nothing is loaded. The ids are stored both here and
        // in BlenderEditorActivity's statics.
        if (editorActivity != null && editorActivity.allIds != null && editorActivity.allIds.length > 1) {
            GALLERY_ID_FIRST = editorActivity.allIds[0];
            GALLERY_ID_SECOND = editorActivity.allIds[1];
            BlenderEditorActivity.GALLERY_ID_FIRST = editorActivity.allIds[0];
            BlenderEditorActivity.GALLERY_ID_SECOND = editorActivity.allIds[1];
            new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onStop() {
        if (blender1 != null) {
            blender1.clearWorkArea();
        }
        if (blender2 != null) {
            blender2.clearWorkArea();
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        // Nulling the arrays makes the next changeBlenderMask reallocate them at the centre with
        // scale 1.
        lastBlenderX = null;
        lastBlenderY = null;
        lastBlenderScale = null;
        if (blenderMasks != null) {
            blenderMasks.onStop();
        }
    }

    /**
     * Swaps the two layers' images, gallery ids and filter positions, showing a spinner while it
     * runs.
     */
    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Stays true until onPostExecute.
            changeImageInProgress = true;
            editorActivity.progressBar.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(editorActivity, R.anim.rotate_picture);
            rotation.setRepeatCount(200);
            editorActivity.progressBar.startAnimation(rotation);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // The image lists are swapped on the UI thread, while the id and filter swaps below
            // run on the worker thread without waiting for it.
            editorActivity.runOnUiThread(() -> {
                BlenderArea.Img firstImage = blender1.getLastImage();
                BlenderArea.Img secondImage = blender2.getLastImage();
                blender2.images.clear();
                blender2.images.add(firstImage);
                blender1.images.clear();
                blender1.images.add(secondImage);
            });

            int firstGalleryId = GALLERY_ID_FIRST;
            GALLERY_ID_FIRST = GALLERY_ID_SECOND;
            GALLERY_ID_SECOND = firstGalleryId;

            int filterPositionFirst = BlenderEditorActivity.filterPositionFirst;
            BlenderEditorActivity.filterPositionFirst = BlenderEditorActivity.filterPositionSecond;
            BlenderEditorActivity.filterPositionSecond = filterPositionFirst;

            // The selected gallery id follows the swapped ids, so the same layer stays selected.
            if (BlenderEditorActivity.WHAT_IS_SELECTED == TelmeLix.BLENDER_SELECT_FIRST_IMAGE) {
                TelmeLix.selectedImageGalleryId = GALLERY_ID_FIRST;
            } else {
                TelmeLix.selectedImageGalleryId = GALLERY_ID_SECOND;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            haveChanges = false;
            editorActivity.progressBar.setVisibility(View.GONE);
            editorActivity.progressBar.clearAnimation();
            // Redraws the mask at its last position and refreshes both areas after the swap.
            blender2.setFinalMask(changeBlender(-1, -1));
            blender2.invalidate();
            blender1.invalidate();
            changeImageInProgress = false;
        }

        @Override
        protected void onCancelled() {
            editorActivity.progressBar.setVisibility(View.GONE);
            editorActivity.progressBar.clearAnimation();
        }
    }

    /**
     * Loads the two selected images into the areas and then applies the current blender mask.
     */
    public class LoadTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Masks are sized from the centre container's layout parameters, on the UI thread,
            // before the background step runs.
            blenderMasks = new BlenderMasks(EditorActivity.centerContainer.getLayoutParams().width, EditorActivity.centerContainer.getLayoutParams().height, editorActivity);
            editorActivity.progressBar.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(editorActivity, R.anim.rotate_picture);
            rotation.setRepeatCount(200);
            editorActivity.progressBar.startAnimation(rotation);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // publishProgress moves the image loading into onProgressUpdate, which runs on the UI
            // thread.
            publishProgress();
            // The second image starts as the selected one.
            TelmeLix.selectedImageGalleryId = editorActivity.allIds[1];
            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            blender1.removeAllImages();
            blender1.addImage(GALLERY_ID_FIRST, 1, GALLERY_ID_FIRST);
            blender2.removeAllImages();
            blender2.addImage(GALLERY_ID_SECOND, 1, GALLERY_ID_SECOND);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Picks the slot from CURRENT_BLENDER, e.g. "blender_2" gives index 1; on the first
            // load this also allocates the per-blender arrays.
            changeBlenderMask(Integer.parseInt(TelmeLix.CURRENT_BLENDER.split("_")[1]) - 1);
            editorActivity.progressBar.setVisibility(View.GONE);
            editorActivity.progressBar.clearAnimation();
        }

        @Override
        protected void onCancelled() {
            editorActivity.progressBar.setVisibility(View.GONE);
            editorActivity.progressBar.clearAnimation();
        }
    }
}
