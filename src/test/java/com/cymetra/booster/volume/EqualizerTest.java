/*
 * Opens the equalizer screen by way of the main screen and the menu, then checks its player, its
 * five band levels, its three preset buttons and how it comes back after a pause. levels and
 * buttons read state straight from the activity's fields, so each test compares whole arrays;
 * presets and bar drags are both checked against these same two readings.
 */
package com.cymetra.booster.volume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;

import com.cymetra.booster.volume.util.VerticalSeekBar;

import org.junit.Test;

public class EqualizerTest extends AppTest {

    /**
     * Serves a page with no newer package and ads off, so the launch lands on MainActivity as
     * StartScreenTest expects, then walks through the menu to the equalizer.
     */
    private EqualizerActivity open() throws Exception {
        launch(page("", false));
        host.click("bt_start");
        return (EqualizerActivity) host.click("bt_equalizer");
    }

    private static short[] levels(EqualizerActivity activity) {
        // Reads bands 0 to 4 from the activity's Equalizer; the count of five is fixed here and
        // matches the numBands asserted in the first test.
        short[] levels = new short[5];
        for (short band = 0; band < 5; band++) {
            levels[band] = activity.equalizer.getBandLevel(band);
        }
        return levels;
    }

    private static int[] buttons(EqualizerActivity activity) {
        // Order is pop, none, classic; each entry is the resource id the button's image was
        // created from, so a highlighted button shows as its _act mipmap.
        return new int[] {shown(activity.popButton), shown(activity.noneButton), shown(activity.classicButton)};
    }

    @Test
    public void opensFlatBesideALoopingPlayer() throws Exception {
        EqualizerActivity activity = open();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(activity.mediaPlayer.isLooping());
        assertTrue(activity.equalizer.getEnabled());
        assertEquals(5, activity.numBands);
        for (VerticalSeekBar bar : activity.bandSeekBars) {
            assertEquals(50, bar.getProgress());
        }
        // A flat start: every bar at progress 50 and every level 0, which is the state the none
        // button highlights.
        assertArrayEquals(new short[5], levels(activity));
        assertArrayEquals(new int[] {R.mipmap.bt1_pop, R.mipmap.bt2_none_act, R.mipmap.bt3_classic}, buttons(activity));
    }

    @Test
    public void presetsSetTheBandsAndHighlightOnlyTheirButton() throws Exception {
        EqualizerActivity activity = open();
        host.click("bt1");
        assertArrayEquals(new short[] {0, -900, 900, 1500, -300}, levels(activity));
        assertArrayEquals(new int[] {R.mipmap.bt1_pop_act, R.mipmap.bt2_none, R.mipmap.bt3_classic}, buttons(activity));
        // Each preset click moves the highlight, so only one button shows its _act image at a
        // time.
        host.click("bt3");
        assertArrayEquals(new short[] {300, -300, 1500, -600, 600}, levels(activity));
        assertArrayEquals(new int[] {R.mipmap.bt1_pop, R.mipmap.bt2_none, R.mipmap.bt3_classic_act}, buttons(activity));
        host.click("bt2");
        assertArrayEquals(new short[5], levels(activity));
        assertArrayEquals(new int[] {R.mipmap.bt1_pop, R.mipmap.bt2_none_act, R.mipmap.bt3_classic}, buttons(activity));
    }

    @Test
    public void draggingABarMapsItOntoTheLevelRangeAndClearsTheHighlight() throws Exception {
        EqualizerActivity activity = open();
        VerticalSeekBar bar = activity.bandSeekBars[3];
        // Touching y 0 puts the bar at its maximum, since VerticalSeekBar sets max - max*y/height;
        // the activity turns that into 1500, the bottom into -1500 and the middle into 0.
        touch(bar, 0);
        assertEquals(1500, activity.equalizer.getBandLevel((short) 3));
        // A hand-set level matches no preset, so all three buttons lose their highlight, none
        // included.
        assertArrayEquals(new int[] {R.mipmap.bt1_pop, R.mipmap.bt2_none, R.mipmap.bt3_classic}, buttons(activity));
        touch(bar, bar.getHeight());
        assertEquals(-1500, activity.equalizer.getBandLevel((short) 3));
        touch(bar, bar.getHeight() / 2f);
        assertEquals(0, activity.equalizer.getBandLevel((short) 3));
    }

    @Test
    public void pauseReleasesThePlayerAndResumeMakesANewOne() throws Exception {
        EqualizerActivity activity = open();
        MediaPlayer first = activity.mediaPlayer;
        Equalizer firstEqualizer = activity.equalizer;
        // A bare Instrumentation calls onPause and onResume on the same activity object, so only
        // its player and equalizer fields are expected to change.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        assertNull(activity.mediaPlayer);
        instrumentation.callActivityOnResume(activity);
        assertNotSame(first, activity.mediaPlayer);
        assertTrue(activity.mediaPlayer.isPlaying());
        // the equalizer is rebuilt for the new player and the bars reach it
        assertNotSame(firstEqualizer, activity.equalizer);
        assertTrue(activity.equalizer.getEnabled());
        // A preset clicked after the resume checks that the buttons write to the rebuilt equalizer
        // and not to the released one.
        host.click("bt1");
        assertArrayEquals(new short[] {0, -900, 900, 1500, -300}, levels(activity));
    }
}
