package com.telmeLix.galleries;

import android.os.Bundle;

import com.telmeLix.MirrorEditorActivity;

/** Picks the one photo that the mirror editor works on. */
public class MirrorGallery extends NewMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CURRENT_MAX_SELECT = 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void jobDone() {
        sendPicks(MirrorEditorActivity.class);
    }
}
