/*
 * Checks what the first screen does after reading the served page: with no newer package it goes
 * on to MainActivity, otherwise CrossActivity asks in a dialog and either goes on or opens a store
 * page. The JSON counts only between the #PAGE# markers AppTest.page writes, and the store tests
 * steer which intents the shadow package manager can resolve.
 */
package com.cymetra.booster.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartScreenTest extends AppTest {

    @Test
    public void noNewVersionOpensMainActivity() throws Exception {
        assertEquals(MainActivity.class, launch(page("", false)).getClass());
        assertNull(host.dialog());
    }

    @Test
    public void unreachablePageOrMissingMarkerOpensMainActivity() throws Exception {
        // launch(null) serves nothing, so the page is unreachable; setUp then makes a fresh Host
        // so the second launch starts from the launcher again.
        assertEquals(MainActivity.class, launch(null).getClass());
        assertNull(host.dialog());
        host.back();
        setUp();
        // The JSON names a package but has no #PAGE# markers, so it is expected to be ignored like
        // an unreachable page.
        assertEquals(MainActivity.class, launch("<html><body>{\"packageName\":\"a.b\"}</body></html>").getClass());
        assertNull(host.dialog());
    }

    @Test
    public void noToTheNewVersionOpensMainActivity() throws Exception {
        assertEquals(CrossActivity.class, launch(page("com.example.newer", false)).getClass());
        assertEquals("New version available", shadowOf(host.dialog()).getTitle());
        assertEquals(MainActivity.class, host.press(DialogInterface.BUTTON_NEGATIVE).getClass());
    }

    @Test
    public void yesOpensTheStoreAndComingBackOpensMainActivity() throws Exception {
        launch(page("com.example.newer", false));
        // Yes leaves no activity of the app in front; host.opened holds the intents sent out, the
        // first being the market: link for the named package.
        assertNull(host.press(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.example.newer", host.opened.get(0).getData().toString());
        assertEquals(MainActivity.class, host.back().getClass());
    }

    @Test
    public void withoutAStoreTheWebPageOpens() throws Exception {
        // With checkActivities on, an intent no activity can handle fails, so the market: link
        // fails and only the https page, which the added browser filter accepts, can open.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        launch(page("com.example.newer", false));
        host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.newer",
                host.opened.get(0).getData().toString());
    }

    @Test
    public void withNeitherStoreNorBrowserAToastShowsAndTheScreenStays() throws Exception {
        shadowOf(app).checkActivities(true);
        launch(page("com.example.newer", false));
        // With nothing able to handle either link, the screen stays on CrossActivity and shows a
        // toast instead.
        assertEquals(CrossActivity.class, host.press(DialogInterface.BUTTON_POSITIVE).getClass());
        assertEquals("Something was wrong, please try again", ShadowToast.getTextOfLatestToast());
    }
}
