/*
 * Checks what starting the activity sets up: the services registered under platform keys,
 * AppsFlyer's attribution listener, and a logcat process that writes a timestamped file under the
 * app's external "Log" folder. Both the log file and the logcat's exit happen outside the main
 * looper, so these tests poll with sleeps instead of idling.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class StartTest extends GameHarness {
    @Test
    public void startRegistersTheServicesAndStartsTheLog() throws Exception {
        // Key 3, also the purchase platform: only com.lt.LTGoogleService has rewarded ads.
        LTUnityCallNative.loadAds();
        idle();
        LTUnityCallNative.loadAds();
        idle();
        assertEquals(List.of("激励视频加载成功!"), payloads("OnAdsLoaded"));
        // Key 1: Facebook's login screen.
        LTUnityCallNative.loginIntent(1);
        assertEquals("com.facebook.LOGIN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // AppsFlyer started and answered the attribution listener.
        assertTrue(logs("LOG_TAG").contains("attribute: af_status = Organic"));

        File logFolder = new File(activity.getExternalFilesDir(null), "Log");
        File[] files = logFolder.listFiles();
        // The file appears from another thread, so this polls up to 200 times every 50 ms, about
        // ten seconds.
        for (int tries = 0; files.length == 0 && tries < 200; tries++) {
            Thread.sleep(50);
            files = logFolder.listFiles();
        }
        assertEquals(1, files.length);
        // The name is a date and time followed by "_android.txt".
        assertTrue(files[0].getName(), files[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d_android\\.txt"));
    }

    @Test
    public void recreatedActivityLeavesOneLogcat() throws Exception {
        // Live child processes are counted before and after, so logcats left running by other
        // tests' activities cancel out.
        long running = runningLogcats();  // this activity's, and those of other tests' activities
        controller.recreate();
        controller.recreate();
        controller.pause().stop().destroy();
        long left = runningLogcats();
        // This polls for up to about five seconds for the destroyed activity's logcat to end.
        for (int tries = 0; left >= running && tries < 100; tries++) {
            Thread.sleep(50);
            left = runningLogcats();
        }
        // Exactly one fewer means that each recreation stopped the previous logcat and destroy
        // stopped the last one.
        assertEquals(running - 1, left);
    }

    /** The logcats that this process started and that still run. */
    private static long runningLogcats() {
        // Every live child process of the test's process is counted as a logcat.
        return ProcessHandle.current().children().filter(ProcessHandle::isAlive).count();
    }
}
