/*
 * Mirror-mode photo editor screen built on EditorActivity. It decodes the first selected gallery
 * photo at a size scaled to the screen and hands it to a MirrorsController, which lays out the
 * chosen mirror style inside mirrorHolder and supplies its touch listener. A four-button tool menu
 * steps through the styles, opens a style chooser or applies a GPU filter. State is shared through
 * static fields: TelmeLix.CURRENT_MIRROR (a 1-based style index capped by the numOfMirrors string
 * resource), PREVIOUS_MIRROR, MIRROR_FILTER_POSITION, and MirrorsController.CHANGE_IN_PROGRESS,
 * which blocks a rebuild while a change is running. Every rebuild depends on initView having found
 * mirrorHolder and created mirrorsController.
 */
package com.telmeLix;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.gpuimage.GPUImage;
import com.telmeLix.gpuimage.GPUImageFilter;
import com.telmeLix.helpers.ExifUtil;
import com.telmeLix.helpers.GPUImageGLSurfaceView;
import com.telmeLix.helpers.ImageHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.mirror.MirrorsController;
import com.telmeLix.models.Constants;

import java.io.InputStream;

public class MirrorEditorActivity extends EditorActivity {

    /**
     * Position passed to the last setImageWithFilter call, or -1 when no filter has been applied;
     * being static, it is shared by every instance of this screen.
     */
    static public int MIRROR_FILTER_POSITION = -1;

    RelativeLayout mirrorHolder;
    MirrorsController mirrorsController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the mirror layout is in place when the base setup
        // runs.
        displayLayout = R.layout.activity_mirror_editor;
        super.onCreate(savedInstanceState);

        if (Constants.getInstance(getApplicationContext()).isMirror()) {
            initMirrorComponents();
            populateMirror();
        }
        // Reset after populateMirror so that a filter position from an earlier screen does not
        // carry over.
        MIRROR_FILTER_POSITION = -1;
    }

    @Override
    public void firstInitWindow() {
        mirrorHolder.setVisibility(View.VISIBLE);
        // Only allIds[0] is read, so mirror mode works on a single photo.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, allIds[0]);
        ContentResolver contentResolver = this.getApplicationContext().getContentResolver();

        try (InputStream input = contentResolver.openInputStream(uri)) {

            // The requested size is 250 scaled by the density factor, rounded by adding 0.5 and
            // truncating; with a scale of 3.0 the request is 750 by 750. A failed open or decode
            // is caught and falls through to the null check below.
            image = ImageHelper.decodeSampledBitmapFromResource(input, (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
            image = ExifUtil.rotateBitmap(this.getApplicationContext(), uri, image);
        } catch (Exception ignored) {
        }

        if (image == null) {
            Toast.makeText(this, getString(R.string.error_photos), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Every first window starts again at style 1.
        TelmeLix.CURRENT_MIRROR = 1;
        // While a change is in progress the rebuild is skipped, and the holder then gets no touch
        // listener from this call.
        if (!MirrorsController.CHANGE_IN_PROGRESS) {
            mirrorsController.setViewByMirrorType(mirrorHolder, TelmeLix.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
            mirrorHolder.setOnTouchListener(mirrorsController.mOnTouchListener);
            mirrorsController.refreshAll(mirrorHolder);
        }
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }

    /**
     * Rebuilds the current style, then walks the six tool slots and skips those without a tag. The
     * previous button is set to half opacity at style 1, the next button is set to half opacity at
     * the last style, and every other tagged slot gets full opacity. With numOfMirrors at 10 and
     * CURRENT_MIRROR at 10, only next is dimmed.
     */
    public void changeMirror() {
        if (!MirrorsController.CHANGE_IN_PROGRESS) {
            mirrorsController.setViewByMirrorType(mirrorHolder, TelmeLix.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
            mirrorHolder.requestLayout();
            mirrorsController.refreshAll(mirrorHolder);
            for (int i = 0; i < 6; i++) {
                if (getImageViewByNumber(i, false).getTag() != null) {
                    if (((Integer) getImageViewByNumber(i, false).getTag()) == TelmeLix.MIRROR_PREVIOUS && TelmeLix.CURRENT_MIRROR == 1) {
                        getImageViewByNumber(i, false).setAlpha(0.5f);
                    } else if (((Integer) getImageViewByNumber(i, false).getTag()) == TelmeLix.MIRROR_NEXT && TelmeLix.CURRENT_MIRROR == Integer.valueOf(getString(R.string.numOfMirrors))) {
                        getImageViewByNumber(i, false).setAlpha(0.5f);
                    } else {
                        getImageViewByNumber(i, false).setAlpha(1.0f);
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        mirrorHolder = findViewById(R.id.mirrorHolder);
        mirrorsController = new MirrorsController(getApplicationContext());
        if (Constants.getInstance(getApplicationContext()).isMirror()) {
            mirrorHolder.setVisibility(View.VISIBLE);
        }
        super.initView();
    }

    @Override
    public void initStaticValues() {
        super.initStaticValues();
        TelmeLix.CURRENT_MIRROR = 1;
    }

    @Override
    public void initMirrorComponents() {
    }

    /**
     * Slots 1 to 4 get previous, next, edit and filter buttons, and their tags route taps to the
     * matching branches of clickedOnSomethingElse. Drawables are looked up by name at runtime, and
     * the end buttons start dimmed when the index is already at a limit.
     */
    public void populateMirror() {
        toolMenuLayout.setVisibility(View.VISIBLE);
        currentMainType = TelmeLix.MIRROR;
        changeMainType(currentMainType);
        refreshAllOptions(TelmeLix.MIRROR);
        WHAT_IS_SELECTED = TelmeLix.BLENDER_SELECT_BLENDER;
        this.notifyWhatIsSelectChange(WHAT_IS_SELECTED);

        getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("previous_btn", "drawable", getPackageName()));
        getImageViewByNumber(1, false).setTag(TelmeLix.MIRROR_PREVIOUS);
        getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
        if (TelmeLix.CURRENT_MIRROR == 1) {
            getImageViewByNumber(1, false).setAlpha(0.5f);
        }

        getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("next_btn", "drawable", getPackageName()));
        getImageViewByNumber(2, false).setTag(TelmeLix.MIRROR_NEXT);
        getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
        if (TelmeLix.CURRENT_MIRROR == Integer.valueOf(getString(R.string.numOfMirrors))) {
            getImageViewByNumber(2, false).setAlpha(0.5f);
        }

        getImageViewByNumber(3, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
        getImageViewByNumber(3, false).setTag(TelmeLix.MIRROR_CHOSE);
        getImageViewByNumber(3, false).setVisibility(View.VISIBLE);

        getImageViewByNumber(4, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
        getImageViewByNumber(4, false).setTag(TelmeLix.MIRROR_FILTER);
        getImageViewByNumber(4, false).setVisibility(View.VISIBLE);

        // A weight sum of 4 makes the four visible buttons share the menu width.
        toolMenuLayout.setWeightSum(4);

        getImageViewByNumber(0, true).setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
    }

    /**
     * Dispatches on the tag value i of the tapped view.
     */
    @Override
    public void clickedOnSomethingElse(View v, int i) {
        ImageView imageView = findViewById(v.getId());

        if (i == TelmeLix.MIRROR) {
            refreshAllOptions(i);
            visibilityToGone();
            // This weight is replaced with 4 again by the populateMirror call at the end of this
            // branch.
            toolMenuLayout.setWeightSum(6);
            imageView.setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
            currentMainType = i;
            changeMainType(currentMainType);
            // Tapping the mirror tab while it is already the current type also opens the style
            // chooser.
            if (previousMainType == currentMainType) {
                openDialog(TelmeLix.MIRROR_CHOSE, false);
            }
            populateMirror();
        } else if (i == TelmeLix.MIRROR_CHOSE) {
            openDialog(TelmeLix.MIRROR_CHOSE, false);
        } else if (i == TelmeLix.MIRROR_PREVIOUS) {
            // PREVIOUS_MIRROR is recorded even when the index is already 1 and no move happens.
            TelmeLix.PREVIOUS_MIRROR = TelmeLix.CURRENT_MIRROR;
            if (TelmeLix.CURRENT_MIRROR - 1 >= 1) {
                if (!MirrorsController.CHANGE_IN_PROGRESS) {
                    // The pre-decrement passes the new index, so style 3 becomes 2. After moving
                    // back, the next button is restored to full opacity.
                    mirrorsController.setViewByMirrorType(mirrorHolder, --TelmeLix.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
                    mirrorHolder.requestLayout();
                    for (int j = 0; j < 6; j++) {
                        if ((Integer) (getImageViewByNumber(j, false).getTag()) == TelmeLix.MIRROR_NEXT) {
                            getImageViewByNumber(j, false).setAlpha(1.0f);
                            break;
                        }
                    }
                    mirrorsController.refreshAll(mirrorHolder);
                }
            }
            // Reaching style 1 dims currentImage.
            if (TelmeLix.CURRENT_MIRROR == 1) {
                currentImage.setAlpha(0.5f);
            }
        } else if (i == TelmeLix.MIRROR_NEXT) {

            // The upper bound is the numOfMirrors string resource parsed as an integer, so moving
            // forward stops at that count.
            if (TelmeLix.CURRENT_MIRROR + 1 <= Integer.valueOf(getString(R.string.numOfMirrors))) {
                TelmeLix.PREVIOUS_MIRROR = TelmeLix.CURRENT_MIRROR;

                if (!MirrorsController.CHANGE_IN_PROGRESS) {
                    mirrorsController.setViewByMirrorType(mirrorHolder, ++TelmeLix.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
                    mirrorHolder.requestLayout();
                    for (int j = 0; j < 6; j++) {
                        if ((Integer) (getImageViewByNumber(j, false).getTag()) == TelmeLix.MIRROR_PREVIOUS) {
                            getImageViewByNumber(j, false).setAlpha(1.0f);
                            break;
                        }
                    }
                    mirrorsController.refreshAll(mirrorHolder);
                }
            }
            // Reaching the last style dims currentImage, mirroring the previous branch.
            if (TelmeLix.CURRENT_MIRROR == Integer.valueOf(getString(R.string.numOfMirrors))) {
                currentImage.setAlpha(0.5f);
            }
        } else if (i == TelmeLix.MIRROR_FILTER) {
            // The filter dialog works on the same first photo; setImageWithFilter reads this id
            // back.
            TelmeLix.selectedImageGalleryId = allIds[0];
            openDialog(TelmeLix.FILTER, false);
        }
    }

    @Override
    public void selectSpecificType() {
        populateMirror();
    }

    @Override
    public void changesInAspectRatio() {
        if (image != null) {
            if (!MirrorsController.CHANGE_IN_PROGRESS) {
                // Layout params of zero or less, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2),
                // fall back to the container's measured width and height.
                mirrorsController.setViewByMirrorType(mirrorHolder, TelmeLix.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width <= 0 ? centerContainer.getWidth() : centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height <= 0 ? centerContainer.getHeight() : centerContainer.getLayoutParams().height);
                mirrorsController.refreshAll(mirrorHolder);
            }
        }
    }

    @Override
    public void setImageWithFilter(Context context, GPUImageFilter gpuImageFilter, int position) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
        Bitmap imageBitmap = null;

        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TelmeLix.selectedImageGalleryId);
        ContentResolver contentResolver = this.getApplicationContext().getContentResolver();

        try (InputStream input = contentResolver.openInputStream(uri)) {

            imageBitmap = ImageHelper.decodeSampledBitmapFromResource(input, (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
            imageBitmap = ExifUtil.rotateBitmap(this.getApplicationContext(), uri, imageBitmap);

            gpuImage.setImage(imageBitmap);
        } catch (Exception exception) {
        }
        // A failed decode only shows a toast; the screen stays open and image and
        // MIRROR_FILTER_POSITION keep their previous values.
        if (imageBitmap == null) {
            Toast.makeText(this, getString(R.string.error_photos), Toast.LENGTH_SHORT).show();
            return;
        }

        gpuImage.setFilter(gpuImageFilter);
        image = gpuImage.getBitmapWithFilterApplied();
        mirrorsController.setViewByMirrorType(mirrorHolder, TelmeLix.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
        mirrorHolder.requestLayout();
        mirrorsController.refreshAll(mirrorHolder);
        MIRROR_FILTER_POSITION = position;
        // The decoded source is recycled after the filtered result has been taken from it.
        imageBitmap.recycle();
    }

    @Override
    protected void stopSelf() {
        // The memoryClean flag keeps cleanup from running twice, and the controller is stopped
        // before the base cleanup; the null check covers a controller that was never created.
        if (!memoryClean) {
            if (mirrorsController != null) {
                mirrorsController.onStop();
            }
            super.stopSelf();
        }
    }

    @Override
    public boolean checkIfSpecificTypeIsSelect() {
        if (Constants.getInstance(getApplicationContext()).isMirror()) {
            if (currentMainType == TelmeLix.MIRROR) {
                populateMirror();
                return true;
            }
        }
        return false;
    }

    @Override
    public void openActivityToAddNewImage() {
        // Opens the mirror gallery for a result with request code 1, limited to one selection and
        // with startNewActivity set to false.
        TelmeLix.WANT_TO_ADD_NEW_IMAGES = true;
        Intent intent = new Intent(this, MirrorGallery.class);
        intent.putExtra("startNewActivity", false);
        NewMainActivity.CURRENT_MAX_SELECT = 1;
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void openActivityOnFinish() {
        // Opens the mirror gallery as a new screen with startNewActivity set to true, also limited
        // to one selection.
        Intent intent = new Intent(this, MirrorGallery.class);
        intent.putExtra("startNewActivity", true);
        NewMainActivity.CURRENT_MAX_SELECT = 1;
        startActivity(intent);
    }
}
