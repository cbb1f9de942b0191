/*
 * Checks MyDialog's two layouts. With a network it shows only a progress bar. With no active
 * network it shows action and cancel buttons: action runs the callback given to the constructor,
 * and either button dismisses the dialog.
 */
package com.mitaren.imusic.playermusic.radiomusic.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mitaren.imusic.playermusic.radiomusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDialogTest {
    /**
     * Counts callback runs. JUnit creates a new instance for each test, so the count starts at 0
     * every time.
     */
    private int actions;

    private MyDialog show(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        if (!online) {
            // Clearing the active network selects the offline layout. Online leaves Robolectric's
            // default connected network in place.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        MyDialog dialog = new MyDialog(context, () -> actions++, 0);
        dialog.show();
        return dialog;
    }

    @Test
    public void onlineShowsTheLoadingLayout() {
        MyDialog dialog = show(true);
        assertNull(dialog.findViewById(R.id.btn_action));
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
    }

    @Test
    public void offlineActionRunsTheCallersActionAndCancelCloses() {
        MyDialog dialog = show(false);
        dialog.findViewById(R.id.btn_action).performClick();
        assertEquals(1, actions);
        assertFalse(dialog.isShowing());

        // A second dialog: cancel must close it without running the callback, so actions stays at
        // 1.
        dialog = show(false);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, actions);
        assertFalse(dialog.isShowing());
    }
}
