/*
 * Checks that the adsEnabled flag on the served page decides whether the app loads a banner and
 * shows an interstitial, by reading the AdView text and the messages the ad classes log under
 * their own tags.
 */
package com.cymetra.booster.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class AdsGateTest extends AppTest {

    /**
     * Keeps only the message text of what was logged under the tag, in logging order, so a whole
     * sequence of ad calls can be compared in one assertion.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void adsEnabledLoadsTheBannerAndShowsTheInterstitial() throws Exception {
        MainActivity main = (MainActivity) launch(page("", true));
        assertEquals("AD", ((TextView) main.findViewById(R.id.adView)).getText().toString());
        assertEquals(List.of("shown interstitial-placeholder"), log("InterstitialAd"));
        host.click("bt_start");
        host.back();
        // the menu's banner loads over the main screen's, then back pauses and destroys it
        assertEquals(List.of("loaded", "paused", "loaded", "paused", "resumed", "destroyed"), log("AdView"));
    }

    @Test
    public void adsDisabledShowNothing() throws Exception {
        MainActivity main = (MainActivity) launch(page("", false));
        assertEquals("", ((TextView) main.findViewById(R.id.adView)).getText().toString());
        host.click("bt_start");
        assertTrue(log("InterstitialAd").isEmpty());
        assertTrue(log("AdView").isEmpty());
    }
}
