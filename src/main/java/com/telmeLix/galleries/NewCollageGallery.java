/*
 * Fills the transparent regions of a collage mask with photos the user picks. On the first window
 * focus, populateIndicator decodes the mask and scans it for transparent regions. Each region is
 * flood-filled into its own slot bitmap, and the slots are shown in a horizontal indicator strip.
 * The number of slots becomes the maximum selection. Picking a photo paints it into the first
 * empty slot; a deselect in the grid or a tap on an indicator empties a slot again. jobDone sends
 * the selected ids to CollageEditorActivity, and stopSelf recycles every bitmap once.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeLix.CollageEditorActivity;
import com.telmeLix.R;
import com.telmeLix.adapters.IndicatorAdapter;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.collage.CollageHelper;
import com.telmeLix.helpers.floodFill.FloodFillThread;

import java.util.ArrayList;

import me.gallery.model.Photo;

public class NewCollageGallery extends NewMainActivity implements IndicatorAdapter.IndicatorInterface {
    /**
     * selectedPaths, selectedPositions, isSelected and bitmaps are parallel lists indexed by slot.
     * An empty string marks an empty slot.
     */
    public ArrayList<String> selectedPaths;
    public ArrayList<String> selectedPositions;
    boolean firstIn = true;
    Bitmap mask = null;
    Bitmap flood = null;
    public Point dot;
    Paint p;
    /**
     * Static list of blank slot templates, one per region. It keeps the unfilled shapes so a slot
     * can be restored when it is cleared.
     */
    public static ArrayList<Bitmap> bitmaps;
    ArrayList<Boolean> isSelected;
    FloodFillThread mFloodFillThread;
    int[] array;
    Bitmap selectedImageBitmap;
    IndicatorAdapter mIndicatorAdapter;
    private RecyclerView indicatorsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which receives control right after.
        contentView = R.layout.activity_new_collage_gallery;
        super.onCreate(savedInstanceState);
        indicatorsListView = findViewById(R.id.indicatorsListView);
        indicatorsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
        selectedPaths = new ArrayList<>();
        selectedPositions = new ArrayList<>();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The firstIn flag makes the mask scan run only on the first focus gain, not on later
        // ones.
        if (firstIn) {
            firstIn = false;
            populateIndicator();
        }
    }

    private void populateIndicator() {
        indicatorsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        // The mask is decoded with sampling bounded by 400x400. All later width, height and index
        // values use this decoded size.
        mask = Resources.decodeSampledBitmapFromResource(getResources(), TelmeLix.getInstance().CURRENT_COLLAGE, 400, 400);
        if (mask != null) {
            bitmaps = new ArrayList<>();
            isSelected = new ArrayList<>();

            p = new Paint();
            p.setAntiAlias(false);
            p.setFilterBitmap(true);
            p.setDither(false);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            CollageHelper.maskWidth = mask.getWidth();
            CollageHelper.maskHeight = mask.getHeight();
            CollageHelper.pixels = new int[mask.getWidth() * mask.getHeight()];
            // Copies the ARGB pixels row by row into the static array that isTransparent reads.
            mask.getPixels(CollageHelper.pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
            CollageHelper.pixelsChecked = new boolean[CollageHelper.pixels.length];
            for (int i = 0; i < CollageHelper.pixelsChecked.length; i++) {
                CollageHelper.pixelsChecked[i] = false;
            }
            // Scans in row-major order, where index = y * width + x. For example, with width 400
            // the point (5, 2) is index 805. Opaque pixels are marked as checked here. A
            // transparent pixel starts a new region only if its flag is still unset.
            for (int y = 0; y < mask.getHeight(); y++) {
                for (int x = 0; x < mask.getWidth(); x++) {
                    if (isTransparent(y * mask.getWidth() + x)) {
                        if (!CollageHelper.pixelsChecked[y * (mask.getWidth()) + x]) {
                            flood = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                            dot = new Point(x, y);
                            array = new int[(mask.getWidth()) * (mask.getHeight())];
                            // pixelCount is read right after construction. Only regions where it
                            // exceeds 10 become slots, so tiny specks are dropped.
                            mFloodFillThread = new FloodFillThread(null, null, flood, dot, 0xff000000, 0xffff0000, array, true);
                            if (mFloodFillThread.pixelCount > 10) {
                                selectedPaths.add("");
                                selectedPositions.add("");
                                bitmaps.add(flood);
                                isSelected.add(false);
                            }
                        }
                    } else {
                        CollageHelper.pixelsChecked[y * (mask.getWidth()) + x] = true;
                    }
                }
            }
            // Each slot accepts exactly one photo, so the grid's selection limit equals the slot
            // count.
            CURRENT_MAX_SELECT = selectedPaths.size();
            gridGallery.setMaxSelected(CURRENT_MAX_SELECT);
            mIndicatorAdapter = new IndicatorAdapter(this, bitmaps);
            mIndicatorAdapter.setMyInstance(this);
            indicatorsListView.setAdapter(mIndicatorAdapter);
            // The static scan arrays are released here. isTransparent must not be called after
            // this point.
            CollageHelper.pixels = null;
            CollageHelper.pixelsChecked = null;
            // A photo passed in from a share is selected at once, which fills the first slot.
            if (pathFromShare != null && !pathFromShare.equals("")) {
                gridGallery.select(pathFromShare);
            }
            indicatorsListView.setBackgroundColor(Color.parseColor("#7f000000"));
        }
    }

    protected boolean isTransparent(int index) {
        // Alpha is the top byte of an ARGB int. Shifting right by 24 and masking with 0xff gives 0
        // to 255, and 0 means fully transparent.
        return (CollageHelper.pixels[index] >>> 24 & 0xff) == 0;
    }

    @Override
    protected void jobDone() {
        intent = new Intent(NewCollageGallery.this, CollageEditorActivity.class);
        TelmeLix.getInstance().mNewCollageGallery = NewCollageGallery.this;
        ArrayList<Integer> ids = gridGallery.getSelectedImagesIds();
        int[] allIds = new int[ids.size()];

        for (int i = 0; i < allIds.length; i++) {
            allIds[i] = ids.get(i);
        }
        TelmeLix.allImageIds = allIds;
        // intent was just assigned above, so this branch always runs.
        if (intent != null) {
            intent.putExtra("all_path", allIds);
            setResult(RESULT_OK, intent);
            if (isStartNewActivity())
                startActivity(intent);
        }
    }

    @Override
    public void itemSelected(Object item) {
        if (item instanceof Photo) {
            select(((Photo) item).getPath());
        }
    }

    private void select(String path) {
        // A selection that arrives before populateIndicator has run does nothing.
        if (bitmaps == null)
            return;
        // Looks for the first slot not yet filled. The photo is decoded at the mask's size, so it
        // lines up with the slot bitmap at the origin.
        for (int i = 0; i < bitmaps.size(); i++) {
            if (isSelected.get(i)) {
                continue;
            }
            selectedImageBitmap = Resources.decodeSampledBitmapFromResource(path, CollageHelper.maskWidth, CollageHelper.maskHeight);
            if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                // Draws on a mutable copy, so the blank template in bitmaps stays unchanged for
                // restoring the slot on deselect.
                Bitmap slotBitmap = bitmaps.get(i).copy(bitmaps.get(i).getConfig(), true);
                Canvas slotCanvas = new Canvas(slotBitmap);
                Paint photoPaint = new Paint();
                photoPaint.setAntiAlias(true);
                photoPaint.setFilterBitmap(true);
                photoPaint.setDither(false);
                // SRC_IN keeps photo pixels only where the slot bitmap already has alpha. This
                // clips the photo to the region's shape.
                photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                if (selectedImageBitmap != null && !selectedImageBitmap.isRecycled()) {
                    slotCanvas.drawBitmap(selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true), new Matrix(), photoPaint);
                    // Only the adapter's list gets the filled copy; bitmaps keeps the blank
                    // template.
                    mIndicatorAdapter.bitmaps.set(i, slotBitmap);
                    if (selectedImageBitmap != null && !selectedImageBitmap.isRecycled()) {
                        selectedImageBitmap.recycle();
                        selectedImageBitmap = null;
                    }
                    isSelected.set(i, true);
                    selectedPaths.set(i, path);
                    mIndicatorAdapter.notifyItemChanged(i);
                    indicatorsListView.smoothScrollToPosition(i);
                    // The OK button appears only when every slot holds a path.
                    boolean allSelected = true;
                    for (int j = 0; j < bitmaps.size(); j++) {
                        if (selectedPaths.get(j).equals("")) {
                            allSelected = false;
                            break;
                        }
                    }
                    if (allSelected) {
                        btnGalleryOk.setVisibility(View.VISIBLE);
                    }
                    selectedPositions.set(i, path);
                } else {
                    // If decoding fails, the slot stays empty and is not marked selected.
                    Log.i("RECYCLE", "onCollageClick drawBitmap");
                }
            } else {
                Log.i("RECYCLE", "onCollageClick");
            }
            // Stops after the first unfilled slot whether or not the drawing succeeded, so each
            // selection touches at most one slot.
            break;
        }
    }

    private void deselect(String path) {
        // Hidden at once, since removing a photo leaves at least one slot empty.
        btnGalleryOk.setVisibility(View.GONE);
        if (path != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                // Only the first slot holding this path is cleared.
                if (selectedPaths.get(i) != null && path.equals(selectedPaths.get(i))) {
                    mIndicatorAdapter.bitmaps.set(i, bitmaps.get(i));
                    mIndicatorAdapter.notifyItemChanged(i);
                    selectedPaths.set(i, "");
                    selectedPositions.set(i, "");
                    isSelected.set(i, false);
                    btnGalleryOk.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override
    public void itemDeselected(Object item) {
        super.itemDeselected(item);
        if (item instanceof Photo) {
            deselect(((Photo) item).getPath());
        }
    }

    @Override
    public void onIndicatorItemClick(int position) {
        selectedPaths.set(position, "");
        String path = selectedPositions.get(position);
        // Tells the grid to drop the photo whose path was stored for this slot, when one was
        // stored.
        if (!path.equals("")) {
            gridGallery.deselect(path);
        }
        isSelected.set(position, false);
        selectedPositions.set(position, "");
        // Puts the blank template back in the strip when the adapter and its list exist and the
        // position is in range.
        if (mIndicatorAdapter != null && mIndicatorAdapter.bitmaps != null && position < mIndicatorAdapter.bitmaps.size()) {
            mIndicatorAdapter.bitmaps.set(position, bitmaps.get(position));
            mIndicatorAdapter.notifyItemChanged(position);
        }
        selectedPaths.set(position, "");
        btnGalleryOk.setVisibility(View.GONE);
        isSelected.set(position, false);
    }

    @Override
    public void stopSelf() {
        // The memoryClean flag makes the cleanup run only once. It recycles the slot templates,
        // the filled copies, the decoded photo, the flood bitmap and the mask.
        if (!memoryClean) {
            if (bitmaps != null) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                        bitmaps.get(i).recycle();
                        bitmaps.set(i, null);
                    }
                }
                bitmaps.clear();
                bitmaps = null;
                // Replaced with an empty list so later loops over bitmaps see size 0 instead of
                // null.
                bitmaps = new ArrayList<>();
            }
            if (mIndicatorAdapter != null && mIndicatorAdapter.bitmaps != null) {
                for (int i = 0; i < mIndicatorAdapter.bitmaps.size(); i++) {
                    if (mIndicatorAdapter.bitmaps.get(i) != null && !mIndicatorAdapter.bitmaps.get(i).isRecycled()) {
                        mIndicatorAdapter.bitmaps.get(i).recycle();
                        mIndicatorAdapter.bitmaps.set(i, null);
                    }
                }
                mIndicatorAdapter.bitmaps.clear();
                mIndicatorAdapter.bitmaps = null;
                mIndicatorAdapter.bitmaps = new ArrayList<>();
            }
            if (selectedImageBitmap != null && !selectedImageBitmap.isRecycled()) {
                selectedImageBitmap.recycle();
                selectedImageBitmap = null;
            }
            if (flood != null) {
                flood.recycle();
            }
            flood = null;

            if (mask != null) {
                mask.recycle();
            }
            mask = null;

            memoryClean = true;
        }
    }
}
