/*
 * Shows a BgOptionDialog over a bare Robolectric activity and checks that it is showing and that
 * its list, close icon and progress bar views were inflated.
 */
package com.telmeLix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmeLix.customComponents.BgOptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BgOptionDialogTest {
    @Test
    public void showsCategoriesLayout() {
        // A plain Activity, brought to resumed by setup(), is enough as the dialog's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BgOptionDialog dialog = new BgOptionDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.recylerV));
        assertNotNull(dialog.findViewById(R.id.closeI));
        assertNotNull(dialog.findViewById(R.id.progressBar));
    }
}
