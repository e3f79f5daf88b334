/*
 * Checks the StartApp calls the main screen makes, how a relaunch is handled, and the way from the
 * main screen to the menu and its two screens and back.
 */
package com.cymetra.booster.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainScreensTest extends AppTest {

    @Test
    public void mainScreenStartsStartAppAndItsButtonOpensTheMenu() throws Exception {
        launch(page("", false));
        // get(0) is the first init logged; the StartAppSDK class logs the id and the returnAds
        // flag it was given.
        assertEquals("init startapp-placeholder returnAds=true", ShadowLog.getLogsForTag("StartAppSDK").get(0).msg);
        assertEquals("splash disabled", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
        // Back on the main screen is expected to leave MainActivity in front rather than close it.
        assertEquals(MainActivity.class, host.back().getClass());
        assertEquals(MainMenu.class, host.click("bt_start").getClass());
    }

    @Test
    public void aRelaunchBroughtToFrontClosesBeforeStartApp() throws Exception {
        // No page is served here; the relaunch flag is expected to close the app with no activity
        // left in front, and the empty log shows StartApp was never initialised.
        Intent intent = new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertNull(host.launch(intent));
        assertTrue(ShadowLog.getLogsForTag("StartAppSDK").isEmpty());
    }

    @Test
    public void menuOpensVolumeAndEqualizerAndBackClosesIt() throws Exception {
        launch(page("", false));
        host.click("bt_start");
        assertEquals(VolumeActivity.class, host.click("bt_volume").getClass());
        assertEquals(MainMenu.class, host.back().getClass());
        assertEquals(EqualizerActivity.class, host.click("bt_equalizer").getClass());
        assertEquals(MainMenu.class, host.back().getClass());
        assertEquals(MainActivity.class, host.back().getClass());
    }
}
