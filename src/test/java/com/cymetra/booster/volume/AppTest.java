package com.cymetra.booster.volume;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cymetra.booster.volume.host.Host;
import com.cymetra.booster.volume.host.PageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Serves the remote page and launches the app from its launcher, as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;
    Host host;
    private PageServer page;

    static String page(String packageName, boolean adsEnabled) {
        // The JSON must sit between the #PAGE# markers. Without them the page counts as naming no
        // newer version.
        return "<html><body>#PAGE#{\"packageName\":\"" + packageName + "\",\"adsEnabled\":" + adsEnabled
                + "}#PAGE#</body></html>";
    }

    /** The resource id of the image the view shows. */
    static int shown(ImageView view) {
        // This is the resource the drawable was created from, so tests can compare it with R ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A finger put on the view at height y, from its top. */
    static void touch(View view, float y) {
        // Only ACTION_DOWN is sent. The vertical bars set progress on it just as on a move.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        // Idling runs the work the touch posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new Host();
    }

    /** Launches with the page serving the text; null leaves the page unreachable. */
    Activity launch(String text) throws Exception {
        if (text != null) {
            // The server must be up before launch, because the start screen fetches the page while
            // opening.
            page = new PageServer(app.getString(R.string.page_url), text);
        }
        return host.launch();
    }

    @After
    public void close() {
        // page stays null when a test served nothing.
        if (page != null) {
            page.close();
        }
    }
}
