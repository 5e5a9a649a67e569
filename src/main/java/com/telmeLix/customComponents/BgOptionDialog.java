/*
 * Shows a full-screen dialog with the Dialog style whose content is the categories_dialog layout;
 * it adds no list, listeners or behavior of its own.
 */
package com.telmeLix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telmeLix.R;

public class BgOptionDialog extends Dialog {

    public BgOptionDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_dialog);

    }
}
