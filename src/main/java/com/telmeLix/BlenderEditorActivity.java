/*
 * Sets up the blender editor by choosing its layout and main type before the base onCreate,
 * restoring the last mask name from preferences, and wiring a BlenderController to the two
 * BlenderArea views. Touches on the centre go to that controller. The images load once the window
 * first gains focus, through firstInitWindow. The option row offers swap and mask, and mask steps
 * the shared CURRENT_BLENDER name to the next number, wrapping round.
 */
package com.telmeLix;

import android.os.Bundle;
import android.view.View;

import com.telmeLix.helpers.PreferencesManager;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.blender.BlenderArea;
import com.telmeLix.helpers.blender.BlenderController;
import com.telmeLix.helpers.blender.BlenderMasks;

/** Blends two photos: the first fills blender1, the second shows in blender2 through the mask. */
public class BlenderEditorActivity extends EditorActivity {
    public static int GALLERY_ID_FIRST;
    public static int GALLERY_ID_SECOND;
    public static int filterPositionFirst;
    public static int filterPositionSecond;
    BlenderController blenderController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both must be set before super.onCreate, which calls setContentView(displayLayout) and
        // builds the first tab from currentMainType.
        displayLayout = R.layout.activity_blender_editor;
        currentMainType = TelmeLix.BLENDER;
        super.onCreate(savedInstanceState);
        TelmeLix.CURRENT_BLENDER = PreferencesManager.getInstance(this).getStringValue("Blenderkey", TelmeLix.CURRENT_BLENDER);
        BlenderArea blender2 = findViewById(R.id.blender2);
        blender2.setFinalMask(null);
        blenderController = new BlenderController(this, new BlenderMasks(0, 0, this), findViewById(R.id.blender1), blender2, this);
        // centerContainer is the static that initView assigns during super.onCreate, so this line
        // must come after it.
        centerContainer.setOnTouchListener(blenderController.onTouchListener);
        selectSpecificType();
    }

    @Override
    public void firstInitWindow() {
        progressBar.setVisibility(View.GONE);
        blenderController.loadImages();
    }

    @Override
    public void selectSpecificType() {
        refreshAllOptions(TelmeLix.BLENDER);
        changeMainType(TelmeLix.BLENDER);
        notifyWhatIsSelectChange(TelmeLix.BLENDER_SELECT_BLENDER);
        showOption(1, TelmeLix.BLENDER_SWAP, R.drawable.icon_swap);
        showOption(2, TelmeLix.BLENDER_MASK, R.drawable.icon_mask);
        getImageViewByNumber(0, true).setBackgroundResource(R.drawable.footer_btn_selected);
    }

    @Override
    public void clickedOnSomethingElse(View v, int tag) {
        if (tag == TelmeLix.BLENDER) {
            selectSpecificType();
        } else if (tag == TelmeLix.BLENDER_SWAP) {
            blenderController.changeImages();
        } else if (tag == TelmeLix.BLENDER_MASK) {
            // Takes the number after the first underscore and adds one, wrapping past the count:
            // with numOfBlenders 5, "blender_3" gives 3 % 5 + 1 = 4, and "blender_5" gives 0 + 1 =
            // 1.
            int next = Integer.parseInt(TelmeLix.CURRENT_BLENDER.split("_")[1]) % Integer.parseInt(getString(R.string.numOfBlenders)) + 1;
            TelmeLix.PREVIOUS_BLENDER = TelmeLix.CURRENT_BLENDER;
            TelmeLix.CURRENT_BLENDER = "blender_" + next;
            // changeBlenderMask takes a zero-based index while the name is one-based, hence next -
            // 1.
            blenderController.changeBlenderMask(next - 1);
        }
    }

    @Override
    protected void stopSelf() {
        // The base stopSelf sets memoryClean, so the controller is stopped at most once even if
        // stopSelf runs again.
        if (!memoryClean) {
            blenderController.onStop();
            super.stopSelf();
        }
    }
}
