/*
 * Base activity for the editors. onCreate sets the layout a subclass chose, reads the photo ids
 * from "all_path" and builds two rows of six ImageView buttons whose Integer tag decides what a
 * click does. Background, stickers and frame open a CategoryDialog, add calls
 * openActivityToAddNewImage, and any other tag except NONE goes to clickedOnSomethingElse. On
 * first focus the centre is sized to CURRENT_ASPECT, then the background is painted and
 * firstInitWindow runs. Subclasses override the empty hooks, and state shared with other screens
 * lives in statics here and in TelmeLix and EraserController.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmeLix.customComponents.CategoryDialog;
import com.telmeLix.customComponents.CustomDialog;
import com.telmeLix.gpuimage.GPUImage;
import com.telmeLix.gpuimage.GPUImageFilter;
import com.telmeLix.helpers.ImageHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;
import com.telmeLix.helpers.mirror.MirrorsController;

import java.util.ArrayList;

/**
 * The base of every editor: the centre sized from CURRENT_ASPECT, a main row of tabs and a row of
 * options, six buttons each, whose clicks reach clickedOnSomethingElse with their Integer tag.
 */
public class EditorActivity extends Activity implements View.OnClickListener {
    /**
     * Static so adapters can reach it, and reassigned by each editor's initView, so it points at
     * the most recently created editor.
     */
    public static RelativeLayout centerContainer;
    /**
     * Written only through notifyWhatIsSelectChange.
     */
    public static int WHAT_IS_SELECTED;
    /**
     * Request code for DialogActivity; request code 1 is used for the gallery that adds or edits
     * photos.
     */
    public static final int BACKGROUND_REQUEST = 6;
    /**
     * Labels drawn on the buttons, keyed by tag; a tag with no entry, such as NONE, shows no text.
     */
    static final SparseArray<String> WORDS = new SparseArray<>();

    static {
        WORDS.put(TelmeLix.MIRROR, "Mirror");
        WORDS.put(TelmeLix.BLENDER, "Blender");
        WORDS.put(TelmeLix.BACKGROUND, "Background");
        WORDS.put(TelmeLix.STICKERS, "Stickers");
        WORDS.put(TelmeLix.FRAME, "Frame");
        WORDS.put(TelmeLix.ADD_IMAGE, "Add");
        WORDS.put(TelmeLix.MIRROR_PREVIOUS, "Previous");
        WORDS.put(TelmeLix.MIRROR_NEXT, "Next");
        WORDS.put(TelmeLix.MIRROR_CHOSE, "Layouts");
        WORDS.put(TelmeLix.MIRROR_FILTER, "Filter");
        WORDS.put(TelmeLix.BLENDER_SWAP, "Swap");
        WORDS.put(TelmeLix.BLENDER_MASK, "Mask");
        WORDS.put(TelmeLix.ERASER_EDIT, "Edit");
    }

    /**
     * A subclass that wants another layout assigns this before calling super.onCreate.
     */
    public int displayLayout = R.layout.activity_editor;
    public int[] allIds;
    public Bitmap image;
    public float scale;
    public ImageView progressBar;
    public ImageView currentImage;
    public LinearLayout toolMenuLayout;
    public int currentMainType;
    public int previousMainType;
    /**
     * Set by stopSelf so that subclass overrides can release their resources only once.
     */
    protected boolean memoryClean;
    private final ImageView[] mainViews = new ImageView[6];
    private final ImageView[] optionViews = new ImageView[6];
    private EditorChanges listener;
    /**
     * Lets onWindowFocusChanged run its setup only on the first focus.
     */
    private boolean firstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(displayLayout);
        // Null when the extra is absent, which firstInitWindow handles by showing no photo.
        allIds = getIntent().getIntArrayExtra("all_path");
        scale = getResources().getDisplayMetrics().density;
        initStaticValues();
        initView();
    }

    public void initStaticValues() {
        TelmeLix.isDialogUp = false;
    }

    public void initView() {
        centerContainer = findViewById(R.id.centerContainer);
        progressBar = findViewById(R.id.progressBar);
        toolMenuLayout = findViewById(R.id.toolMenuLayout);
        LinearLayout mainMenuLayout = findViewById(R.id.mainMenuLayout);
        // A layout containing mirrorHolder makes the first tab MIRROR; otherwise it uses the type
        // the subclass set before super.onCreate.
        int ownType = findViewById(R.id.mirrorHolder) != null ? TelmeLix.MIRROR : currentMainType;
        // This order fixes what the main-row indices mean; for example, getImageViewByNumber(0,
        // true) is the editor's own tab.
        int[] tabs = {ownType, TelmeLix.BACKGROUND, TelmeLix.STICKERS, TelmeLix.FRAME, TelmeLix.ADD_IMAGE, TelmeLix.NONE};
        for (int i = 0; i < 6; i++) {
            mainViews[i] = addButton(mainMenuLayout, tabs[i]);
            // Option slots start as NONE, so clicks on them do nothing until showOption gives them
            // a tag.
            optionViews[i] = addButton(toolMenuLayout, TelmeLix.NONE);
        }
        mainViews[0].setImageResource(R.drawable.icon_tab);
        mainViews[1].setImageResource(R.drawable.icon_background);
        mainViews[2].setImageResource(R.drawable.icon_stickers);
        mainViews[3].setImageResource(R.drawable.icon_frame);
        mainViews[4].setImageResource(R.drawable.icon_add);
        // The own tab is hidden when there is no own type, Add shows only for the mirror editor,
        // and the sixth slot is always hidden.
        mainViews[0].setVisibility(ownType == TelmeLix.NONE ? View.GONE : View.VISIBLE);
        mainViews[4].setVisibility(ownType == TelmeLix.MIRROR ? View.VISIBLE : View.GONE);
        mainViews[5].setVisibility(View.GONE);
        visibilityToGone();
    }

    private ImageView addButton(LinearLayout row, int tag) {
        ImageView button = new ImageView(this) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Every setTag call here passes an int, so the Integer cast holds.
                String word = WORDS.get((Integer) getTag());
                if (word != null) {
                    // Uses the smaller of 9dp and a width-fitting size: at scale 2, a 100px button
                    // labelled "Background" (10 letters) gets min(18, 16) = 16px.
                    paint.setTextSize(Math.min(9 * scale, 1.6f * getWidth() / word.length()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The baseline sits 4dp below the centre.
                    canvas.drawText(word, getWidth() / 2f, getHeight() / 2f + 4 * scale, paint);
                }
            }
        };
        button.setId(View.generateViewId());
        button.setTag(tag);
        int padding = (int) (6 * scale);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        // Zero width with weight 1 splits the row equally among visible buttons; GONE buttons take
        // no space.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    @Override
    public void onClick(View v) {
        // currentImage and previousMainType are recorded before dispatch so that handlers can see
        // the tapped button and the type in force before the tap.
        int tag = (Integer) v.getTag();
        currentImage = (ImageView) v;
        previousMainType = currentMainType;
        if (tag == TelmeLix.BACKGROUND || tag == TelmeLix.STICKERS || tag == TelmeLix.FRAME) {
            openDialog(tag, true);
        } else if (tag == TelmeLix.ADD_IMAGE) {
            openActivityToAddNewImage();
        } else if (tag != TelmeLix.NONE) {
            clickedOnSomethingElse(v, tag);
        }
    }

    public ImageView getImageViewByNumber(int number, boolean main) {
        return main ? mainViews[number] : optionViews[number];
    }

    /** Empties the option row: every slot back to an Integer NONE tag, no art, hidden. */
    public void refreshAllOptions(int type) {
        for (ImageView option : optionViews) {
            option.setTag(TelmeLix.NONE);
            option.setImageDrawable(null);
            option.setBackground(null);
            option.setAlpha(1.0f);
        }
        visibilityToGone();
    }

    /** Shows option number with its tag and art. */
    public void showOption(int number, int tag, int icon) {
        // number must be 0 to 5; a value outside that range throws.
        optionViews[number].setTag(tag);
        optionViews[number].setImageResource(icon);
        optionViews[number].setVisibility(View.VISIBLE);
    }

    public void visibilityToGone() {
        for (ImageView option : optionViews) {
            option.setVisibility(View.GONE);
        }
    }

    public void changeMainType(int type) {
        currentMainType = type;
        // The listener is optional, set through setListener.
        if (listener != null) {
            listener.onCurrentMainTypeChange(type);
        }
    }

    public void notifyWhatIsSelectChange(int whatIsSelected) {
        WHAT_IS_SELECTED = whatIsSelected;
        if (listener != null) {
            listener.onWhatIsSelectedChanges(whatIsSelected);
        }
    }

    public void setListener(EditorChanges listener) {
        this.listener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only once, when the layout has real sizes; later focus changes, such as returning
        // from a dialog, skip it.
        if (hasFocus && firstIn) {
            firstIn = false;
            View area = (View) centerContainer.getParent();
            String[] aspect = TelmeLix.CURRENT_ASPECT.split(":");
            // For "4:5" the ratio is 0.8; an area of 1080x1200 gives min(1080, 960) = 960 wide and
            // 960 / 0.8 = 1200 high, so the box fits inside the area. The value must have the form
            // "a:b", or parsing throws.
            float ratio = Float.parseFloat(aspect[0]) / Float.parseFloat(aspect[1]);
            int width = Math.min(area.getWidth(), (int) (area.getHeight() * ratio));
            centerContainer.getLayoutParams().width = width;
            centerContainer.getLayoutParams().height = (int) (width / ratio);
            centerContainer.requestLayout();
            paintBackground();
            changesInAspectRatio();
            // firstInitWindow reads the centre's layout width and height, so it must come after
            // the sizing.
            firstInitWindow();
        }
    }

    /** Paints the chosen background (EraserController's codes) behind the centre's content. */
    public void paintBackground() {
        Drawable background = null;
        // Code 0 is a colour, 1 a tiled raw picture and 3 a stretched raw picture; any other code,
        // such as 2 from Transparent, leaves null and clears the background.
        int code = EraserController.CURRENT_BGD_SELECTED;
        if (code == 0) {
            background = new ColorDrawable(TelmeLix.CURRENT_BACKGROUND);
        } else if (code == 1 || code == 3) {
            try {
                // A colour value that is not a resource id throws NotFoundException, which is
                // caught and leaves the background cleared.
                if ("raw".equals(getResources().getResourceTypeName(TelmeLix.CURRENT_BACKGROUND))) {
                    BitmapDrawable picture = new BitmapDrawable(getResources(), getResources().openRawResource(TelmeLix.CURRENT_BACKGROUND));
                    if (code == 1) {
                        // Only patterns tile; for code 3 the drawable is stretched to the view's
                        // bounds.
                        picture.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    background = picture;
                }
            } catch (android.content.res.Resources.NotFoundException ignored) {
            }
        }
        centerContainer.setBackground(background);
    }

    /** Shows the first photo in the centre. */
    public void firstInitWindow() {
        // Cleared first so that, with no ids, the centre shows no photo instead of the previous
        // one.
        image = null;
        if (allIds != null && allIds.length > 0) {
            // The target size is the centre's size set in onWindowFocusChanged.
            image = ImageHelper.loadPhoto(this, allIds[0], centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
            if (listener != null) {
                listener.onImageChange(image);
            }
        }
        ((ImageView) findViewById(R.id.centerImage)).setImageBitmap(image);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIfSpecificTypeIsSelect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BACKGROUND_REQUEST && resultCode == RESULT_OK) {
            paintBackground();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.getIntArrayExtra("all_path") != null) {
                allIds = data.getIntArrayExtra("all_path");
            }
            paintBackground();
            firstInitWindow();
        }
    }

    @Override
    public void onBackPressed() {
        // Gives subclasses a chance to open another screen before this one closes.
        openActivityOnFinish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // stopSelf runs here; subclass overrides release their resources behind the memoryClean
        // check.
        stopSelf();
        super.onDestroy();
    }

    protected void stopSelf() {
        memoryClean = true;
    }

    public void openDialog(int type, boolean isPng) {
        ArrayList<Drawable> icons = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (type == TelmeLix.MIRROR_CHOSE) {
            // The count comes from the numOfMirrors string; each preview renders the current image
            // at 96x96, and a pick stores its one-based number before changeMirror runs.
            for (int i = 1; i <= Integer.parseInt(getString(R.string.numOfMirrors)); i++) {
                icons.add(new BitmapDrawable(getResources(), MirrorsController.mirror(image, i, 96, 96, 0, 0)));
                names.add("Mirror " + i);
            }
            new CustomDialog(this, icons, names, position -> {
                TelmeLix.CURRENT_MIRROR = position + 1;
                changeMirror();
            }).show();
        } else if (type == TelmeLix.FILTER) {
            GPUImage gpuImage = new GPUImage(this);
            // Previews are 96 wide, keeping the aspect: a 200x300 image becomes 96x144. A null
            // image passes null through.
            gpuImage.setImage(image == null ? null : Bitmap.createScaledBitmap(image, 96, 96 * image.getHeight() / image.getWidth(), true));
            for (int i = 0; i < FILTER_NAMES.length; i++) {
                // One GPUImage is reused, and each filtered bitmap is read before the next filter
                // is set.
                gpuImage.setFilter(filter(i));
                icons.add(new BitmapDrawable(getResources(), gpuImage.getBitmapWithFilterApplied()));
                names.add(FILTER_NAMES[i]);
            }
            new CustomDialog(this, icons, names, position -> setImageWithFilter(this, filter(position), position)).show();
        } else {
            // isDialogUp marks the open CategoryDialog, and selectSpecificType is passed to it as
            // a callback.
            TelmeLix.isDialogUp = true;
            new CategoryDialog(this, isPng, type, this::selectSpecificType).show();
        }
    }

    /**
     * Indices match the cases in filter(position).
     */
    static final String[] FILTER_NAMES = {"Original", "Grayscale", "Sepia", "Invert"};

    /**
     * Builds a colour matrix per position: 1 removes saturation to give grey, 2 turns the image
     * grey and then adds the fixed per-channel offsets, and 3 replaces each colour channel with
     * 255 minus its value while keeping alpha. Position 0, and any other number, keeps the
     * identity.
     */
    static GPUImageFilter filter(int position) {
        ColorMatrix matrix = new ColorMatrix();
        if (position == 1 || position == 2) {
            matrix.setSaturation(0);
        }
        if (position == 2) {
            // postConcat applies the offsets after the grey step.
            matrix.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0}));
        } else if (position == 3) {
            // set replaces the whole matrix; saturation is not applied for this position.
            matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        }
        return new GPUImageFilter(matrix.getArray());
    }

    /**
     * Hooks that subclasses override; in the base class they do nothing.
     */
    public void initMirrorComponents() {
    }

    public void changeMirror() {
    }

    public void clickedOnSomethingElse(View v, int tag) {
    }

    public void selectSpecificType() {
    }

    public boolean checkIfSpecificTypeIsSelect() {
        // The base reports that no specific type is selected; onResume ignores the result.
        return false;
    }

    public void changesInAspectRatio() {
    }

    public void setImageWithFilter(Context context, GPUImageFilter gpuImageFilter, int position) {
    }

    public void openActivityToAddNewImage() {
    }

    public void openActivityOnFinish() {
    }

    /**
     * Callbacks for the listener set by setListener, fired when the main type, the shown image or
     * the selection changes.
     */
    public interface EditorChanges {
        void onCurrentMainTypeChange(int currentMainType);

        void onImageChange(Bitmap image);

        void onWhatIsSelectedChanges(int whatIsSelected);
    }
}
