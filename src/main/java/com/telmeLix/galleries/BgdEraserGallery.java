/*
 * Lets the user pick images for the background eraser. onCreate hides the info text and removes
 * the grid's padding. jobDone stores this activity in the TelmeLix instance, unboxes the selected
 * ids into an int array and publishes them. It then sets the result and starts
 * EraseBackgroundActivity when isStartNewActivity allows. Each resume clears the grid's selection.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.EraseBackgroundActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;

public class BgdEraserGallery extends NewMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
        gridGallery.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void jobDone() {
        TelmeLix.getInstance().mBgdEraserGallery = BgdEraserGallery.this;
        intent = new Intent(BgdEraserGallery.this, EraseBackgroundActivity.class);
        ArrayList<Integer> ids = gridGallery.getSelectedImagesIds();
        int[] allIds = new int[ids.size()];

        // Copies the boxed ids in selection order into a primitive array for the intent extra.
        for (int i = 0; i < allIds.length; i++) {
            allIds[i] = ids.get(i);
        }
        TelmeLix.allImageIds = allIds;
        // The selected ids go out both as the "all_path" extra and in TelmeLix.allImageIds.
        intent.putExtra("all_path", allIds);
        setResult(RESULT_OK, intent);
        // When isStartNewActivity is false, the result is still set but no editor is started.
        if (isStartNewActivity()) {
            startActivity(intent);
        }
    }

    @Override
    public void itemDeselected(Object item) {
        super.itemDeselected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the editor, so the grid always opens with
        // nothing selected.
        gridGallery.deselectAll();
    }
}
