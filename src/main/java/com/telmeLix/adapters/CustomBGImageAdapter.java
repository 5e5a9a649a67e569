/*
 * Each item is a raw resource id decoded into the row's icon, with the name hidden. A tap records
 * background code 3 and that id, repaints the host EditorActivity, and clicks the closeI button
 * found in the same view tree.
 */
package com.telmeLix.adapters;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.telmeLix.EditorActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

import java.util.ArrayList;

/** The bg images (raw ids); a pick makes it the editor's background and closes the dialog. */
public class CustomBGImageAdapter extends AdapterWithNative {

    public CustomBGImageAdapter(Activity activity, ArrayList<Object> data, NativeAdSettings settings, boolean isSmall) {
        super(activity, data, settings, isSmall);
    }

    @Override
    protected void bindItem(View view, Object item) {
        int id = (Integer) item;
        ((ImageView) view.findViewById(R.id.itemIcon)).setImageDrawable(new BitmapDrawable(activity.getResources(), activity.getResources().openRawResource(id)));
        view.findViewById(R.id.itemName).setVisibility(View.GONE);
        view.setOnClickListener(v -> {
            // Code 3 makes paintBackground draw the raw picture stretched, not tiled.
            EraserController.CURRENT_BGD_SELECTED = 3;
            TelmeLix.CURRENT_BACKGROUND = id;
            ((EditorActivity) activity).paintBackground();
            // The close button is looked up from the tapped row's root view and clicked to close
            // it.
            v.getRootView().findViewById(R.id.closeI).performClick();
        });
    }
}
