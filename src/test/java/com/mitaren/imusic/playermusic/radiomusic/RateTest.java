/*
 * Checks the back-button rating prompt. Pressing back shows a dialog and does not finish.
 * Declining leaves the prompt in place for the next back press. Accepting lets back finish both
 * this activity and a freshly launched one, so the rated state outlives the activity instance.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    @Test
    public void backAsksForARatingUntilRatedThenLeaves() {
        App.device();
        MainActivity main = App.launch();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.onBackPressed();
        assertFalse(main.isFinishing());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets pending work from the positive click settle before the next back press is judged,
        // so that press sees the accepted rating.
        App.idle();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A second launch must finish on its very first back press, which proves the rating was
        // stored rather than held by the first activity.
        MainActivity restarted = App.launch();
        restarted.onBackPressed();
        assertTrue(restarted.isFinishing());
    }
}
