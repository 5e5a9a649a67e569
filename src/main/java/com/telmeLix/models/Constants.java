/*
 * Lazily creates one instance that reads the is_mirror bool resource once. Only the Context from
 * the first call is used; contexts passed later are ignored.
 */
package com.telmeLix.models;

import android.content.Context;

import com.telmeLix.R;

/** The app's feature switches, read from its bool resources. */
public class Constants {
    private static Constants instance;
    private final boolean mirror;

    private Constants(Context context) {
        mirror = context.getResources().getBoolean(R.bool.is_mirror);
    }

    public static Constants getInstance(Context context) {
        if (instance == null) {
            instance = new Constants(context);
        }
        return instance;
    }

    public boolean isMirror() {
        return mirror;
    }
}
