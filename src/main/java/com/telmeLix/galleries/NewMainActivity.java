package com.telmeLix.galleries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.BlenderEditorActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;

import me.gallery.GalleryGridView;

/**
 * The photo gallery that every other gallery extends: picks in the grid, then OK runs jobDone().
 */
public class NewMainActivity extends Activity implements GalleryGridView.ItemListener {
    public static int CURRENT_MAX_SELECT = 2;
    protected int contentView = R.layout.activity_gallery;
    protected GalleryGridView gridGallery;
    protected Intent intent;
    protected String pathFromShare;
    protected View btnGalleryOk;
    protected boolean memoryClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        gridGallery = findViewById(R.id.gridGallery);
        gridGallery.setMaxSelected(CURRENT_MAX_SELECT);
        btnGalleryOk = findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setOnClickListener(v -> {
            jobDone();
            if (!isStartNewActivity()) {
                finish();
            }
        });
    }

    /** False when the gallery was opened for a result rather than to start an editor. */
    protected boolean isStartNewActivity() {
        return getIntent().getBooleanExtra("startNewActivity", true);
    }

    protected void jobDone() {
        sendPicks(BlenderEditorActivity.class);
    }

    /** Hands the picks to the editor as "all_path": as the result, and by starting it unless opened for a result. */
    protected void sendPicks(Class<?> editor) {
        intent = new Intent(this, editor);
        ArrayList<Integer> ids = gridGallery.getSelectedImagesIds();
        int[] allIds = new int[ids.size()];
        for (int i = 0; i < allIds.length; i++) {
            allIds[i] = ids.get(i);
        }
        TelmeLix.allImageIds = allIds;
        intent.putExtra("all_path", allIds);
        setResult(RESULT_OK, intent);
        if (isStartNewActivity()) {
            startActivity(intent);
        }
    }

    @Override
    public void itemSelected(Object item) {
        btnGalleryOk.setVisibility(View.VISIBLE);
    }

    @Override
    public void itemDeselected(Object item) {
        if (gridGallery.getSelectedImagesIds().isEmpty()) {
            btnGalleryOk.setVisibility(View.GONE);
        }
    }

    protected void stopSelf() {
        memoryClean = true;
    }

    @Override
    protected void onDestroy() {
        stopSelf();
        super.onDestroy();
    }
}
