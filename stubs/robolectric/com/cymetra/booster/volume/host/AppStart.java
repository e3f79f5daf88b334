// The start: runs the app under Robolectric from its launcher, with the page stand-in serving the
// file given as -Dpage (none: the page is unreachable), then takes the comma-separated -Dsteps: a
// view id name clicks that view, yes/no press the dialog's buttons, back, up and down press keys.
// After each it prints what is on screen and what the stand-ins logged, and writes a screenshot
// under target/screens/.
//   mvn test -Dtest=AppStart -Dpage=stubs/pages/plain.html -Dsteps=bt_start,bt_volume
package com.cymetra.booster.volume.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final List<String> STAND_INS = List.of("AdView", "InterstitialAd", "StartAppSDK", "StartAppAd");
    private Host host;
    private int toasts;
    private int logs;
    private int screens;

    @Test
    public void run() throws Exception {
        String page = System.getProperty("page", "");
        String url = RuntimeEnvironment.getApplication().getString(
                com.cymetra.booster.volume.R.string.page_url);
        try (PageServer server = page.isEmpty() ? null
                : new PageServer(url, new String(Files.readAllBytes(Paths.get(page)), "UTF-8"))) {
            File[] old = new File("target/screens").listFiles();
            for (File file : old != null ? old : new File[0]) {
                file.delete();
            }
            host = new Host();
            host.launch();
            show("launch");
            for (String step : System.getProperty("steps", "").split(",")) {
                if (step.isEmpty()) {
                    continue;
                } else if (step.equals("yes") || step.equals("no")) {
                    host.press(step.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                } else if (step.equals("back")) {
                    host.back();
                } else if (step.equals("up") || step.equals("down")) {
                    host.key(step.equals("up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN);
                } else {
                    host.click(step);
                }
                show(step);
            }
        }
    }

    private void show(String step) throws Exception {
        Activity front = host.front();
        System.out.println("== " + step);
        System.out.println("front: " + (front != null ? front.getClass().getSimpleName()
                : host.inOtherApp() ? "another app, " + host.opened.get(host.opened.size() - 1).getData() : "home screen"));
        AlertDialog dialog = host.dialog();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : items.subList(logs, items.size())) {
            if (STAND_INS.contains(item.tag)) {
                System.out.println("log: " + item.tag + " " + item.msg);
            }
        }
        logs = items.size();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (front != null) {
            View view = front.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            if (dialog != null) {
                View box = dialog.getWindow().getDecorView();
                canvas.translate((view.getWidth() - box.getWidth()) / 2f, (view.getHeight() - box.getHeight()) / 2f);
                box.draw(canvas);
            }
            File file = new File("target/screens", String.format("%02d-%s.png", screens++, step));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file);
        }
    }
}
