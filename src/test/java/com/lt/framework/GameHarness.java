/*
 * Each test gets a freshly set-up activity whose startup answers are idled through before the test
 * starts. Afterwards every owned purchase is consumed, both accounts are signed out and the shared
 * LTGlobalVariable flags are reset, because they outlive the activity. The static helpers read
 * Robolectric's log: Unity lines become "method payload" messages, which payloads then filters by
 * method.
 */
package com.lt.framework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's activity as Android does, and reads what reached the game and the services. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    /**
     * The controller lets tests pause, resume, recreate and destroy the activity; activity is the
     * instance it built.
     */
    protected ActivityController<LTUnityPlayerActivity> controller;
    protected LTUnityPlayerActivity activity;

    @Before
    public void startGame() {
        // setup takes the activity through create, start and resume, which is why the
        // "UnityPlayer" log starts with a "resume".
        controller = Robolectric.buildActivity(LTUnityPlayerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** The store, the accounts and the flags outlive an activity, as on a device: leave them clean. */
    @After
    public void cleanDevice() {
        // A throwaway client queries every owned purchase and consumes each one, so a later test's
        // purchase of the same product is not answered as already owned.
        BillingClient store = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        store.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, owned) -> owned.forEach(purchase ->
                store.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (consumed, token) -> { })));
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        LoginManager.getInstance().logOut();
        // Idling runs the posted query and consume answers before the flags are reset.
        idle();
        LTGlobalVariable.isWatchingAD = false;
        LTGlobalVariable.isPurchasing = false;
        LTGlobalVariable.displayCutout = null;
    }

    /** Lets the services answer. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** "method payload" of every message that the game received. */
    static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (String line : logs("Unity")) {
            // Each Unity line starts with "LTNativeCallUnity ", so "LTNativeCallUnity OnAdsLoaded
            // x" becomes "OnAdsLoaded x".
            messages.add(line.substring("LTNativeCallUnity ".length()));
        }
        return messages;
    }

    /** The payloads that the game received for one method. */
    static List<String> payloads(String method) {
        List<String> payloads = new ArrayList<>();
        for (String message : messages()) {
            // The trailing space stops a method from matching a longer name:
            // payloads("PurchaseVerifyOrder") skips "PurchaseVerifyOrder_AppointmentReward token".
            if (message.startsWith(method + " ")) {
                payloads.add(message.substring(method.length() + 1));
            }
        }
        return payloads;
    }
}
