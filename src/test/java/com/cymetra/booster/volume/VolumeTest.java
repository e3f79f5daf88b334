/*
 * Checks the volume screen against Robolectric's AudioManager and the default SharedPreferences,
 * where primera_vez and tiene_booster are read when the screen opens. From the asserted numbers
 * the slider runs 0 to 11 while the music stream reaches 15 only with the booster, so 11 is the
 * ceiling the keys step around. Each test stores its flags and stream level first, then opens the
 * screen through the main screen and menu.
 */
package com.cymetra.booster.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.cymetra.booster.volume.util.VerticalSeekBar;

import org.junit.Before;
import org.junit.Test;

public class VolumeTest extends AppTest {
    private AudioManager audio;
    private SharedPreferences prefs;

    @Before
    public void device() {
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private VolumeActivity open() throws Exception {
        launch(page("", false));
        host.click("bt_start");
        return (VolumeActivity) host.click("bt_volume");
    }

    private int music() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void firstRunStartsAtSixtyPercentOfTheSliderAndBackCloses() throws Exception {
        VolumeActivity volume = open();
        // With no primera_vez stored, the slider starts at 6 of 11 and the music stream at the
        // same 6, shown with the 50 frame of the display.
        assertEquals(11, volume.volumeSeekBar.getMax());
        assertEquals(6, volume.volumeSeekBar.getProgress());
        assertEquals(6, music());
        assertEquals(R.drawable.anim_barra_50, shown(volume.displayView));
        assertTrue(volume.loopPlayer.isPlaying());
        assertEquals(MainMenu.class, host.back().getClass());
        // Back releases the loop player and clears the field on the same activity object.
        assertNull(volume.loopPlayer);
    }

    @Test
    public void laterRunsKeepTheLevelAndKeysStepAroundTheCeiling() throws Exception {
        // primera_vez false skips the first-run level, so the 11 set on the stream just below is
        // kept.
        prefs.edit().putBoolean("primera_vez", false).apply();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        VolumeActivity volume = open();
        assertEquals(11, music());
        assertEquals(R.drawable.anim_barra_90, shown(volume.displayView));
        // Keys move the stream one step each: up from the ceiling 11 goes to 12, and down comes
        // back to 11 and then 10.
        host.key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(12, music());
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(11, music());
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(10, music());
        // consumed, so the system adds no step of its own
        assertTrue(volume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(volume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Keys other than volume are consumed too, since onKeyDown returns true for KEYCODE_A.
        assertTrue(volume.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void aStoredBoosterStartsAtTheMaximum() throws Exception {
        // A stored tiene_booster raises the stream from the 8 set here to 15 and shows the booster
        // as on.
        prefs.edit().putBoolean("tiene_booster", true).apply();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        VolumeActivity volume = open();
        assertEquals(15, music());
        assertEquals(R.mipmap.bt_booster_activado, shown(volume.boosterButton));
        assertEquals(R.drawable.anim_barra_extra_mov, shown(volume.displayView));
    }

    @Test
    public void theBoosterGoesToTheMaximumAndAsksForARatingUntilYes() throws Exception {
        VolumeActivity volume = open();
        host.click("bt_booster");
        assertTrue(prefs.getBoolean("tiene_booster", false));
        assertEquals(15, music());
        assertEquals(R.mipmap.bt_booster_activado, shown(volume.boosterButton));
        assertEquals(R.drawable.anim_barra_extra_mov, shown(volume.displayView));
        // The first booster press opens the rate dialog; no closes it without clearing the
        // showAlert flag, so a later press opens it again.
        assertEquals("Rate app", shadowOf(host.dialog()).getTitle());
        host.press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(host.dialog());

        // a level below 75% while boosted turns the booster off, back at the ceiling
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertFalse(prefs.getBoolean("tiene_booster", true));
        assertEquals(11, music());
        assertEquals(R.mipmap.bt_booster_desactivado, shown(volume.boosterButton));

        host.click("bt_booster");
        assertNotNull(host.dialog());
        // Yes opens the store for the app's own package and leaves none of its activities in
        // front; the activity is paused, so its loop player stays released until back brings it in
        // front again.
        assertNull(host.press(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.cymetra.booster.volume", host.opened.get(0).getData().toString());
        // showAlert in the Volume Booster file turns false, which is why the two booster presses
        // below, off and on again, open no dialog.
        assertFalse(app.getSharedPreferences("Volume Booster", Context.MODE_PRIVATE).getBoolean("showAlert", true));
        assertNull(volume.loopPlayer);
        host.back();
        assertTrue(volume.loopPlayer.isPlaying());
        host.click("bt_booster");
        host.click("bt_booster");
        assertNull(host.dialog());
    }

    @Test
    public void yesWithNoStoreAppStaysOnTheBooster() throws Exception {
        VolumeActivity volume = open();
        host.click("bt_booster");
        // From here an intent nothing handles fails, so with no store the yes press leaves
        // VolumeActivity in front and records nothing as opened, yet showAlert is still stored
        // false.
        shadowOf(app).checkActivities(true);
        assertSame(volume, host.press(DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.opened.isEmpty());
        assertFalse(app.getSharedPreferences("Volume Booster", Context.MODE_PRIVATE).getBoolean("showAlert", true));
    }

    @Test
    public void theSliderIsDraggedVerticallyAndSetsEveryStream() throws Exception {
        VerticalSeekBar bar = open().volumeSeekBar;
        // y 0 gives the full 11, since VerticalSeekBar sets max - max*y/height, and the level goes
        // to every listed stream, held to that stream's own maximum.
        touch(bar, 0);
        assertEquals(11, bar.getProgress());
        for (int stream : new int[] {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_DTMF}) {
            assertEquals(Math.min(11, audio.getStreamMaxVolume(stream)), audio.getStreamVolume(stream));
        }
        // Half height gives 11 - (int) 5.5 = 11 - 5 = 6; the full height gives 11 - 11 = 0.
        touch(bar, bar.getHeight() / 2f);
        assertEquals(6, music());
        touch(bar, bar.getHeight());
        assertEquals(0, music());
    }
}
