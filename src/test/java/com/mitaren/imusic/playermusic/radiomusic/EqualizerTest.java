/*
 * Each test seeds two songs and, if asked, a stored EqualizerData as JSON in shared preferences.
 * It then launches the main screen, taps the first song, runs the service and opens the equalizer
 * from the player's setting button. Assertions read three things: the views, the service's static
 * equalizer and the JSON read back from preferences. This checks that the screen, the audio effect
 * and the saved setting agree.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.mitaren.imusic.playermusic.radiomusic.item.EqualizerData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The equalizer screen, opened from the player while the first of two songs plays. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    /**
     * The seek bars in band order, so BANDS[i] drives equalizer band i.
     */
    private static final int[] BANDS = {R.id.sb_60hz, R.id.sb_230hz, R.id.sb_910hz, R.id.sb_3600hz, R.id.sb_14000hz};
    private ActivityPlay play;

    /**
     * The stored setting is written before launch, so it is already in place when the app starts.
     * Passing null leaves no entry.
     */
    private SettingEqulizer open(EqualizerData stored) {
        App.device("Above,Nora Vale", "Blue River,Sam Ortega");
        if (stored != null) {
            App.data().getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, Context.MODE_PRIVATE).edit()
                    .putString(EqualizerData.KEY_EQUALIZER, new Gson().toJson(stored)).commit();
        }
        MainActivity main = App.launch();
        ((StickyListHeadersListView) main.findViewById(R.id.list_song)).getWrappedList().performItemClick(null, 0, 0);
        // The song row is clicked on the plain ListView that the sticky-header list wraps.
        // Delivering the play intent afterwards creates the service and its equalizer, which the
        // settings screen then drives.
        App.runService();
        play = App.open(ActivityPlay.class);
        play.findViewById(R.id.im_setting).performClick();
        return App.open(SettingEqulizer.class);
    }

    private static EqualizerData stored() {
        return new Gson().fromJson(App.data().getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER,
                Context.MODE_PRIVATE).getString(EqualizerData.KEY_EQUALIZER, ""), EqualizerData.class);
    }

    private static int switchImage(SettingEqulizer settings) {
        // Identifies which switch image is showing from the resource id the drawable was created
        // from.
        return shadowOf(((ImageView) settings.findViewById(R.id.tvSwipeEnableOrNot)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reuses the same player activity, so the service and its equalizer carry over between
     * openings.
     */
    private SettingEqulizer reopen() {
        play.findViewById(R.id.im_setting).performClick();
        return App.open(SettingEqulizer.class);
    }

    @Test
    public void presetsAndCustomBandsAreStoredAndReachTheNextSong() {
        SettingEqulizer settings = open(null);
        Spinner presets = settings.findViewById(R.id.spinnerPreset);
        assertEquals(10, presets.getAdapter().getCount());
        assertEquals("Rock", presets.getAdapter().getItem(9));
        // By default the switch is off and the band bars are disabled until custom mode is turned
        // on.
        assertEquals(R.drawable.switch_off, switchImage(settings));
        assertFalse(settings.findViewById(R.id.sb_60hz).isEnabled());
        // A preset is applied to the equalizer as soon as it is selected, before anything is
        // saved.
        presets.setSelection(3);
        App.idle();
        assertEquals(3, ServicePlaySong.mEqualizer.getCurrentPreset());
        // Save finishes the screen and stores preset index 3.
        settings.findViewById(R.id.tvSave).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(3, stored().getmTypeDefault());

        settings = reopen();
        presets = settings.findViewById(R.id.spinnerPreset);
        assertEquals(3, presets.getSelectedItemPosition());
        // Turning custom mode on enables the bands and disables the preset spinner, so only one of
        // the two modes is active at a time.
        settings.findViewById(R.id.tvSwipeEnableOrNot).performClick();
        assertEquals(R.drawable.switch_on, switchImage(settings));
        assertTrue(settings.findViewById(R.id.sb_60hz).isEnabled());
        assertFalse(presets.isEnabled());
        ((SeekBar) settings.findViewById(R.id.sb_910hz)).setProgress(2000);
        // Progress 2000 on the 0..3000 bar maps to level 2000 − 1500 = 500 on band 2, the 910 Hz
        // band.
        assertEquals(500, ServicePlaySong.mEqualizer.getBandLevel((short) 2));
        // Back also saves, storing custom mode together with the 910 Hz level.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertTrue(stored().isCustom());
        assertEquals(500, stored().getValue_910hz());

        play.findViewById(R.id.im_next).performClick();
        App.runService();
        // The level is still 500 after the service moves to the next song, so the custom setting
        // carries over to the new song.
        assertEquals(500, ServicePlaySong.mEqualizer.getBandLevel((short) 2));

        settings = reopen();
        presets = settings.findViewById(R.id.spinnerPreset);
        assertEquals(R.drawable.switch_on, switchImage(settings));
        // Turning custom mode off brings back the saved preset index 3, and im_back1 then stores
        // the setting as not custom.
        settings.findViewById(R.id.tvSwipeEnableOrNot).performClick();
        assertFalse(settings.findViewById(R.id.sb_60hz).isEnabled());
        assertTrue(presets.isEnabled());
        assertEquals(3, presets.getSelectedItemPosition());
        settings.findViewById(R.id.im_back1).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(stored().isCustom());
    }

    @Test
    public void storedLevelsShowAsProgressFromTheBottomOfTheRange() {
        // Levels run from −1500 to 1500 over a bar of 0..3000, so progress = level + 1500. For
        // example, −700 gives 800 and 1500 gives 3000.
        EqualizerData custom = new EqualizerData(true, 0);
        custom.setValue_60hz((short) -1500);
        custom.setValue_230hz((short) -700);
        custom.setValue_910hz((short) 0);
        custom.setValue_3600hz((short) 700);
        custom.setValue_14000hz((short) 1500);
        SettingEqulizer settings = open(custom);
        int[] progress = {0, 800, 1500, 2200, 3000};
        for (int band = 0; band < 5; band++) {
            SeekBar bar = settings.findViewById(BANDS[band]);
            assertEquals(3000, bar.getMax());
            assertEquals(progress[band], bar.getProgress());
            // When the screen opens, the service's equalizer holds the same stored levels.
            assertEquals(progress[band] - 1500, ServicePlaySong.mEqualizer.getBandLevel((short) band));
        }
    }

    @Test
    public void withNoEqualizerTheScreenOpensAndKeepsTheStoredSetting() {
        App.device("Above,Nora Vale");
        App.launch();
        // No song is played here, so the equalizer field that App.device cleared stays null. The
        // JSON saved at launch is the baseline that toggling and going back must leave unchanged.
        String seeded = new Gson().toJson(stored());
        SettingEqulizer settings = Robolectric.buildActivity(SettingEqulizer.class).setup().get();
        // With no equalizer, the preset spinner has no entries.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinnerPreset)).getAdapter().getCount());
        settings.findViewById(R.id.tvSwipeEnableOrNot).performClick();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(seeded, new Gson().toJson(stored()));
    }

    private static void touch(View bar, float y) {
        // A single ACTION_DOWN is enough, because VerticalSeekBar sets the progress on down, move
        // and up alike.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    @Test
    public void bandsFollowTouchesUpwardOnlyInCustomMode() {
        SettingEqulizer settings = open(null);
        SeekBar bar = settings.findViewById(R.id.sb_230hz);
        // A 300-px height makes touch y map to progress = max − max·y/height.
        bar.layout(0, 0, 40, 300);
        // In preset mode the bar is disabled, so VerticalSeekBar ignores the touch and band 1
        // stays at 0.
        touch(bar, 75);
        assertEquals(0, ServicePlaySong.mEqualizer.getBandLevel((short) 1));

        settings.findViewById(R.id.tvSwipeEnableOrNot).performClick();
        touch(bar, 75);
        // y = 75 of 300 gives 3000 − 3000·75/300 = 2250, which is level 2250 − 1500 = 750.
        assertEquals(2250, bar.getProgress());
        assertEquals(750, ServicePlaySong.mEqualizer.getBandLevel((short) 1));
        // y = 300, the bottom edge, gives progress 0, which is level −1500.
        touch(bar, 300);
        assertEquals(-1500, ServicePlaySong.mEqualizer.getBandLevel((short) 1));
    }

    @Test
    public void privacyTextOpensABrowser() {
        SettingEqulizer settings = open(null);
        settings.findViewById(R.id.tvPrivacy).performClick();
        Intent browser = App.system().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the action and the scheme are checked, not the address.
        assertEquals("https", browser.getData().getScheme());
    }
}
