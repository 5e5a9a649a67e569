/*
 * Binds Category rows and, only for the BACKGROUND type, acts on taps by writing the background
 * code into EraserController. Taps in any other type are ignored. Transparent repaints the host at
 * once, so the host activity must be an EditorActivity. Pattern and Color go through
 * DialogActivity, whose result comes back to the host's onActivityResult.
 */
package com.telmeLix.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeLix.DialogActivity;
import com.telmeLix.EditorActivity;
import com.telmeLix.R;
import com.telmeLix.customComponents.CustomBGImageDialog;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;
import com.telmeLix.models.Category;

import java.util.ArrayList;

/**
 * Category rows, each its icon and name. In the BACKGROUND type: Transparent (0) clears the
 * background, Image (1) opens the bg images, Pattern (2) and Color (3) choose through DialogActivity.
 */
public class CategoriesAdapter extends AdapterWithNative {
    private final int type;

    public CategoriesAdapter(Activity activity, ArrayList<Object> data, NativeAdSettings settings, boolean isSmall, boolean isPng, int type) {
        super(activity, data, settings, isSmall);
        this.type = type;
    }

    @Override
    protected void bindItem(View view, Object item) {
        Category category = (Category) item;
        ((ImageView) view.findViewById(R.id.itemIcon)).setImageResource(category.getIcon());
        ((TextView) view.findViewById(R.id.itemName)).setText(category.getName());
        view.setOnClickListener(v -> {
            if (type != TelmeLix.BACKGROUND) {
                return;
            }
            if (category.getId() == 0) {
                // Code 2 is not drawn by paintBackground, so the centre's background is cleared;
                // CURRENT_BACKGROUND copies EraserController's value.
                EraserController.CURRENT_BGD_SELECTED = 2;
                TelmeLix.CURRENT_BACKGROUND = EraserController.CURRENT_BACKGROUND;
                ((EditorActivity) activity).paintBackground();
            } else if (category.getId() == 1) {
                new CustomBGImageDialog(activity).show();
            } else {
                // Pattern (id 2) becomes code 1 and Color (any other id here) becomes code 0;
                // DialogActivity reads this code to choose its list.
                EraserController.CURRENT_BGD_SELECTED = category.getId() == 2 ? 1 : 0;
                // On RESULT_OK the host's onActivityResult sees BACKGROUND_REQUEST and repaints.
                activity.startActivityForResult(new Intent(activity, DialogActivity.class).putExtra("type", TelmeLix.BACKGROUND), EditorActivity.BACKGROUND_REQUEST);
            }
        });
    }
}
