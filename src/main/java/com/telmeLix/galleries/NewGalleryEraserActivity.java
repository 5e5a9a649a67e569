/*
 * Lets the user choose the eraser editor's background. Three drawable tiles, looked up by name,
 * are placed in front of the photos. Tile 0 sets its mode at once, while tiles 1 and 2 open
 * DialogActivity and go on only after an OK result. Finishing a photo selection sets mode 3 and
 * passes the selected ids. On every path, the editor is started unless
 * EraserController.CLICKED_ON_EDIT is set, and this activity then finishes.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.DialogActivity;
import com.telmeLix.EraserEditorActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

import java.util.ArrayList;

import me.gallery.adapter.ThumbPhotoAdapter;

public class NewGalleryEraserActivity extends NewMainActivity implements ThumbPhotoAdapter.ICustomComponentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findViewById(R.id.infoTextView) != null) {
            findViewById(R.id.infoTextView).setVisibility(View.GONE);
        }
        ArrayList<Object> ids = new ArrayList<>();
        // getIdentifier returns 0 for a name it cannot find. The order here sets the index that
        // onCustomComponentClicked receives: 0, 1 or 2.
        ids.add(getResources().getIdentifier("no_bgd", "drawable", getPackageName()));
        ids.add(getResources().getIdentifier("color_bgd", "drawable", getPackageName()));
        ids.add(getResources().getIdentifier("patterns_bgd", "drawable", getPackageName()));
        gridGallery.insertCustomElements(ids);
        gridGallery.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void jobDone() {
        TelmeLix.getInstance().mNewGalleryEraserActivity = NewGalleryEraserActivity.this;
        intent = new Intent(NewGalleryEraserActivity.this, EraserEditorActivity.class);
        ArrayList<Integer> ids = gridGallery.getSelectedImagesIds();
        int[] allIds = new int[ids.size()];

        for (int i = 0; i < allIds.length; i++) {
            allIds[i] = ids.get(i);
        }
        TelmeLix.allImageIds = allIds;
        // A photo selection sets CURRENT_BGD_SELECTED to 3. The tiles set 2, 0 and 1 in
        // onCustomComponentClicked.
        EraserController.CURRENT_BGD_SELECTED = 3;
        intent.putExtra("all_path", allIds);
        setResult(RESULT_OK, intent);
        // When CLICKED_ON_EDIT is set, no editor is started; the result is set and finish closes
        // this gallery.
        if (!EraserController.CLICKED_ON_EDIT) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCustomComponentClicked(int index) {
        switch (index) {
            case 0:
                EraserController.CURRENT_BGD_SELECTED = 2;
                // Tile 0 copies EraserController.CURRENT_BACKGROUND into
                // TelmeLix.CURRENT_BACKGROUND before going on.
                TelmeLix.CURRENT_BACKGROUND = EraserController.CURRENT_BACKGROUND;
                if (!EraserController.CLICKED_ON_EDIT) {
                    startActivity(new Intent(NewGalleryEraserActivity.this, EraserEditorActivity.class));
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case 1:
                EraserController.CURRENT_BGD_SELECTED = 0;
                openDialog();
                break;
            case 2:
                EraserController.CURRENT_BGD_SELECTED = 1;
                openDialog();
                break;
            default:
                break;
        }
    }

    private void openDialog() {
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("type", TelmeLix.BACKGROUND);
        // Request code 123 must match the check in onActivityResult.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog leaves the gallery open so another choice can be made.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            if (!EraserController.CLICKED_ON_EDIT) {
                startActivity(new Intent(NewGalleryEraserActivity.this, EraserEditorActivity.class));
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the grid's selection, including a return from the dialog.
        gridGallery.deselectAll();
    }
}
