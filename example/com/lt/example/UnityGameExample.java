package com.lt.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lt.framework.LTUnityCallNative;
import com.lt.framework.LTUnityPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches the game's activity, then this plays Unity's part, calling the
 * bridge as the game's scripts do and printing every message that the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    private int printed;

    @Test
    public void playTheGame() {
        Robolectric.buildActivity(LTUnityPlayerActivity.class).setup();
        printMessages();

        LTUnityCallNative.enterGame(7, 3, "ann", "http://localhost", "gem_small|gem_big", false);
        printMessages();
        LTUnityCallNative.resumePurchase();
        printMessages();
        LTUnityCallNative.purchase("7", "ticket-1", "gem_small");
        printMessages();
        LTUnityCallNative.loadAds();
        printMessages();
        LTUnityCallNative.loadAds();
        printMessages();
        LTUnityCallNative.playAds();
        printMessages();
        System.out.println("getAppVersion() = " + LTUnityCallNative.getAppVersion());
    }

    /** Lets the services answer, then prints what reached the game since the last call. */
    private void printMessages() {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        for (ShadowLog.LogItem item : messages.subList(printed, messages.size())) {
            System.out.println("game <- " + item.msg);
        }
        printed = messages.size();
    }
}
