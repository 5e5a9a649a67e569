package com.telmeLix;

/** The background eraser's editor: the base editor showing the picked photo. */
public class EraseBackgroundActivity extends EditorActivity {
}
