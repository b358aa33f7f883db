/*
 * Checks the bridge's device queries, the safe area of a recorded cutout, the orientation
 * listener's lifetime, the store page, the quit dialog and the restart, all through
 * LTUnityCallNative on the harness's activity. The restart test swaps in a security manager so
 * that the process's exit can be caught and the relaunch intent inspected.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.DisplayCutout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class DeviceTest extends GameHarness {
    @Test
    public void deviceQueries() throws Exception {
        // The AAID is the id that Play services' advertising client gives for the same activity.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), LTUnityCallNative.getAAID());
        assertFalse(LTUnityCallNative.getAAID().isEmpty());
        assertEquals("1.0", LTUnityCallNative.getAppVersion());
        // checkDeviceAuthority(1) follows whether exact alarms may be scheduled, while authority 2
        // is false here.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        assertTrue(LTUnityCallNative.checkDeviceAuthority(1));
        assertFalse(LTUnityCallNative.checkDeviceAuthority(2));
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertFalse(LTUnityCallNative.checkDeviceAuthority(1));
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void countryAndLanguageFollowTheLocale() {
        assertEquals("CA", LTUnityCallNative.getDeviceCountry());
        assertEquals("fr", LTUnityCallNative.getDeviceLanguage());
    }

    @Test
    public void safeAreaOfTheRecordedCutout() {
        // With no recorded cutout the safe area is an empty string; otherwise it is the cutout's
        // left, top, right and bottom insets joined by commas.
        assertEquals("", LTUnityCallNative.getAndroidScreenSafeArea());
        LTGlobalVariable.displayCutout = new DisplayCutout(Insets.of(10, 80, 20, 5), null, null, null, null);
        assertEquals("10,80,20,5", LTUnityCallNative.getAndroidScreenSafeArea());
    }

    @Test
    public void recreatedActivityLeavesOneOrientationListener() {
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // An accelerometer is added so that the activity has a sensor on which to register its
        // orientation listener.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.recreate();
        controller.recreate();
        // Two recreations still leave one listener, so each destroyed activity unregisters its
        // own, and destroying the last one leaves none.
        assertEquals(1, sensors.getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void storePageAndQuitDialog() {
        LTUnityCallNative.gotoRate();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With no LTRateService set, gotoRate opens the package's market page as a new task.
        assertEquals("market://details?id=com.lt.fs.google", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(LTUnityCallNative.showNativeQuitDialog());
    }

    @Test
    @SuppressWarnings("removal")
    public void restartRelaunchesThenExits() {
        // This manager allows every permission but turns System.exit into a SecurityException that
        // carries the status, so the test survives the exit inside restart.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            LTUnityCallNative.restart();
            fail("the process should exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The manager is removed in finally so that no later test's exit is caught by it.
            System.setSecurityManager(null);
        }
        // restart started the game's activity again as a new task before it exited.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LTUnityPlayerActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
