/*
 * The eraser editor adds an Edit option in slot 0 that reopens the eraser gallery with request
 * code 1. CLICKED_ON_EDIT is raised while that gallery is open and lowered on any result, before
 * the base reloads on RESULT_OK. A photo is shown only when the background code is 3.
 */
package com.telmeLix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

/** Shows the chosen background, and the photo for code 3; Edit chooses again. */
public class EraserEditorActivity extends EditorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which builds the option row.
        showOption(0, TelmeLix.ERASER_EDIT, R.drawable.icon_edit);
    }

    @Override
    public void clickedOnSomethingElse(View v, int tag) {
        if (tag == TelmeLix.ERASER_EDIT) {
            EraserController.CLICKED_ON_EDIT = true;
            startActivityForResult(new Intent(this, NewGalleryEraserActivity.class), 1);
        }
    }

    @Override
    public void firstInitWindow() {
        // For any code other than 3 the ids are cleared, so the base shows only the background and
        // no photo.
        if (EraserController.CURRENT_BGD_SELECTED != 3) {
            allIds = null;
        }
        super.firstInitWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lowered before the base handles the result, whatever that result is.
        EraserController.CLICKED_ON_EDIT = false;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
