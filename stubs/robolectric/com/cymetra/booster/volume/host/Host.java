// Stand-in for the device under Robolectric: launches the app's launcher activity, runs its
// background tasks and main looper, and follows the activities it starts with Android's
// lifecycle. Its media player plays every sound for one second.
package com.cymetra.booster.volume.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class Host {
    /** Intents that went to other apps, oldest first. */
    public final List<Intent> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** The task, front first; null stands for another app in front. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final AtomicInteger running = new AtomicInteger();

    public Host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each task gets its own thread, so tasks may overlap, unlike AsyncTask.execute on
        // Android, which runs them one at a time.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            }).start();
        });
    }

    public Activity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity launch(Intent intent) {
        start(intent);
        return settle();
    }

    /** The activity in front, or null when another app or the home screen is. */
    public Activity front() {
        return stack.isEmpty() || stack.get(0) == null ? null : stack.get(0).get();
    }

    public boolean inOtherApp() {
        return !stack.isEmpty() && stack.get(0) == null;
    }

    /** Runs the app until its tasks are done, starting and closing the activities it asks for. */
    public Activity settle() {
        for (int round = 0; round < 100; round++) {
            long end = System.currentTimeMillis() + 15000;
            while (running.get() > 0 && System.currentTimeMillis() < end) {
                LockSupport.parkNanos(1_000_000);
            }
            // Each round moves the main looper's clock by only 600 ms, so anything posted later
            // than 100 rounds (60 s) ahead never runs, unlike a device, where time keeps passing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
            } else if (front() != null && front().isFinishing()) {
                ActivityController<? extends Activity> finishing = stack.remove(0).pause();
                resumeFront();
                finishing.stop().destroy();
            } else if (running.get() == 0) {
                break;
            }
        }
        return front();
    }

    /** Clicks a view of the front activity; with another app in front, the app gets nothing. */
    public Activity click(String idName) {
        if (front() != null) {
            front().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
        }
        return settle();
    }

    /** Presses a key in the front activity; with another app in front, the app gets nothing. */
    public Activity key(int keyCode) {
        if (front() != null) {
            front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        return settle();
    }

    /** Back leaves another app for the task below it, or is the back key of the front activity. */
    public Activity back() {
        if (inOtherApp()) {
            stack.remove(0);
            resumeFront();
            return settle();
        }
        return key(KeyEvent.KEYCODE_BACK);
    }

    /** The showing dialog, or null. */
    public AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Presses a button of the showing dialog, e.g. DialogInterface.BUTTON_POSITIVE. */
    public Activity press(int button) {
        dialog().getButton(button).performClick();
        return settle();
    }

    private void start(Intent intent) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(0);
        ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null
                && (own == null || !app.getPackageName().equals(own.activityInfo.packageName))) {
            opened.add(intent);
            if (below != null) {
                below.pause().stop();
            }
            stack.add(0, null);
            return;
        }
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controller.create();
        if (controller.get().isFinishing()) {
            controller.destroy();
            if (below != null) {
                below.resume();
            }
            return;
        }
        stack.add(0, controller.start().postCreate(null).resume().visible());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                stack.remove(below.destroy());
            }
        }
    }

    private void resumeFront() {
        if (!stack.isEmpty() && stack.get(0) != null) {
            stack.get(0).restart().resume();
        }
    }
}
