/*
 * Checks LTTool's permission requests, URL query strings and messages to the game. Listeners
 * registered per permission are fired at once for granted permissions, while the others are
 * requested with code 1334. A refusal shows a dialog whose settings button opens the app's details
 * and fires the listener with false, and whose cancel button fires nothing. Registrations are held
 * by LTTool across tests, so each test removes its own afterwards.
 */
package com.lt.framework;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ToolTest extends GameHarness {
    /**
     * Each firing is recorded as the permission followed by whether it was granted.
     */
    private final List<String> fired = new ArrayList<>();

    private void listen(String permission) {
        LTTool.registerPermissionRequestComplete(permission, granted -> fired.add(permission + " " + granted));
    }

    @After
    public void unregister() {
        // Both permissions are unregistered so that a listener left unfired cannot record into a
        // later test's list.
        LTTool.unRegisterPermissionRequestComplete(CAMERA);
        LTTool.unRegisterPermissionRequestComplete(RECORD_AUDIO);
    }

    @Test
    public void grantedPermissionsFireAtOnceAndTheOthersAreRequested() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        listen(CAMERA);
        listen(RECORD_AUDIO);
        // CAMERA is already granted and fires true at once, so only RECORD_AUDIO goes into the
        // request.
        LTTool.requestDynamicPermission(new String[]{CAMERA, RECORD_AUDIO});
        assertEquals(List.of(CAMERA + " true"), fired);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1334, request.requestCode);
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);
        assertTrue(LTTool.hasPermission(CAMERA));
        // The array form is true only when every permission is granted.
        assertFalse(LTTool.hasPermission(new String[]{CAMERA, RECORD_AUDIO}));
    }

    @Test
    public void refusedPermissionsGetTheDialogWhoseSettingsButtonOpensTheAppsSettings() {
        listen(CAMERA);
        listen(RECORD_AUDIO);
        // Calling the result directly plays the system's answer to request 1334: the granted
        // permission fires now and the refused one shows the dialog.
        activity.onRequestPermissionsResult(1334, new String[]{CAMERA, RECORD_AUDIO},
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(List.of(CAMERA + " true"), fired);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lt.fs.google", settings.getDataString());
        assertEquals(List.of(CAMERA + " true", RECORD_AUDIO + " false"), fired);
        // Each registration fires once.
        LTTool.tryToFirePermissionRequestCompleteEvent(RECORD_AUDIO, true);
        assertEquals(2, fired.size());
    }

    @Test
    public void cancellingTheDialogFiresNothing() {
        listen(RECORD_AUDIO);
        activity.onRequestPermissionsResult(1334, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of(), fired);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void queryStringsSortNamesAndEncodeValues() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("b", "x y");
        data.put("a", "1");
        // With sorting and encoding the names come in order and a space becomes "+"; without them
        // insertion order and raw values stay, and an empty map gives an empty string.
        assertEquals("a=1&b=x+y", LTTool.createURLParamString(data, true, true));
        assertEquals("b=x y&a=1", LTTool.createURLParamString(data, false, false));
        assertEquals("", LTTool.createURLParamString(new LinkedHashMap<>(), true, true));
    }

    @Test
    public void messagesToTheGame() {
        LTTool.sendLogToUnity("log");
        LTTool.sendTipToUnity("tip");
        LTTool.quitApplication();
        // QuitApplication is sent with an empty payload, hence the trailing space.
        assertEquals(List.of("LogMessage log", "TipMessage tip", "QuitApplication "), messages());
    }
}
