/*
 * A picker screen started for a result that serves only the BACKGROUND type and finishes at once
 * for any other. It fills three index-matched lists of values, icons and names, then shows them in
 * a CustomDialog. The pick listener and the cancel listener each set a result and finish, so the
 * activity lives only as long as its dialog.
 */
package com.telmeLix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.telmeLix.customComponents.CustomDialog;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

import java.util.ArrayList;

/**
 * For type BACKGROUND: lists the colours (background code 0) or the frame_texture_ patterns (code
 * 1); a pick goes to TelmeLix.CURRENT_BACKGROUND and returns RESULT_OK, closing returns
 * RESULT_CANCELED.
 */
public class DialogActivity extends Activity {
    /**
     * COLORS and COLOR_NAMES are read by the same index, so they must stay the same length and
     * order.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    static final String[] COLOR_NAMES = {"White", "Black", "Red", "Green", "Blue", "Yellow"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" extra reads as 0.
        if (getIntent().getIntExtra("type", 0) != TelmeLix.BACKGROUND) {
            finish();
            return;
        }
        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<Drawable> icons = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Any code other than 0 lists the patterns.
        if (EraserController.CURRENT_BGD_SELECTED == 0) {
            for (int i = 0; i < COLORS.length; i++) {
                values.add(COLORS[i]);
                icons.add(new ColorDrawable(COLORS[i]));
                names.add(COLOR_NAMES[i]);
            }
        } else {
            Resources resources = new Resources();
            resources.setContext(this);
            resources.listRaw("frame_texture_");
            // Each raw id found becomes a value, with its decoded picture as the icon.
            for (int id : resources.resources) {
                values.add(id);
                icons.add(new BitmapDrawable(getResources(), getResources().openRawResource(id)));
                // values has already grown, so the first pattern is named "Pattern 1".
                names.add("Pattern " + values.size());
            }
        }
        // The three lists share indices, so position maps straight to the value of the tapped
        // icon.
        CustomDialog dialog = new CustomDialog(this, icons, names, position -> {
            TelmeLix.CURRENT_BACKGROUND = values.get(position);
            setResult(RESULT_OK);
            finish();
        });
        // CustomDialog's close button calls cancel(), which fires this listener; a pick uses
        // dismiss(), which does not.
        dialog.setOnCancelListener(d -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        dialog.show();
    }
}
