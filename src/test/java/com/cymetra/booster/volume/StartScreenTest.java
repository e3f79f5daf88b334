package com.cymetra.booster.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cymetra.booster.volume.host.Host;
import com.cymetra.booster.volume.host.PageServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private PageServer page;

    static String page(String packageName, boolean adsEnabled) {
        return "<html><body>#PAGE#{\"packageName\":\"" + packageName + "\",\"adsEnabled\":" + adsEnabled
                + "}#PAGE#</body></html>";
    }

    Host serve(String text) throws Exception {
        page = new PageServer(RuntimeEnvironment.getApplication().getString(R.string.page_url), text);
        return new Host();
    }

    @After
    public void close() {
        if (page != null) {
            page.close();
        }
    }

    @Test
    public void noNewVersionOpensMainActivity() throws Exception {
        Host host = serve(page("", false));
        assertEquals(MainActivity.class, host.launch().getClass());
        assertNull(host.dialog());
    }
}
