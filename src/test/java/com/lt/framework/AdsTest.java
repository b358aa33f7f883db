/*
 * Drives rewarded ads and the activity's pause and resume through the bridge, idling the main
 * looper after each call so that the services' posted answers reach the game before the messages
 * are checked. Ads need two loadAds calls: the first only initialises and sends nothing, the
 * second loads. A played ad reports its paid value, the reward and then the next load, and the
 * activity passes pause and resume to the player except while an ad plays or a purchase runs.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class AdsTest extends GameHarness {
    /**
     * Two calls are needed because the first loadAds only initialises the ad service and leaves
     * readyAds false, as the first test shows.
     */
    private void loadAd() {
        LTUnityCallNative.loadAds();
        idle();
        LTUnityCallNative.loadAds();
        idle();
    }

    @Test
    public void theFirstLoadInitialisesAndTheNextLoads() {
        assertFalse(LTUnityCallNative.readyAds());
        LTUnityCallNative.loadAds();
        idle();
        assertFalse(LTUnityCallNative.readyAds());
        assertEquals(List.of(), messages());
        LTUnityCallNative.loadAds();
        idle();
        assertEquals(List.of("OnAdsLoaded 激励视频加载成功!"), messages());
        assertTrue(LTUnityCallNative.readyAds());
    }

    @Test
    public void playingPaysRewardsAndLoadsTheNextAd() {
        loadAd();
        LTUnityCallNative.playAds();
        idle();
        String paid = "{\"value\":15000,\"currencyCode\":\"USD\"}";
        // Playing sends the paid value twice, once as a log line and once as OnPaidEvent, and then
        // loads the next ad by itself, so readyAds is true again afterwards.
        assertEquals(List.of("OnAdsLoaded 激励视频加载成功!", "LogMessage " + paid, "OnPaidEvent " + paid,
                "OnAdsReward 激励视频奖励获取成功!", "OnAdsLoaded 激励视频加载成功!"), messages());
        assertFalse(LTGlobalVariable.isWatchingAD);
        assertTrue(LTUnityCallNative.readyAds());
    }

    @Test
    public void playingWithoutALoadedAdSendsNothing() {
        LTUnityCallNative.playAds();
        idle();
        assertEquals(List.of(), messages());
        assertFalse(LTGlobalVariable.isWatchingAD);
    }

    @Test
    public void theActivityPausesAndResumesTheGame() {
        controller.pause();
        controller.resume();
        // The first "resume" comes from the harness's setup, before this test pauses and resumes.
        assertEquals(List.of("resume", "pause", "resume"), logs("UnityPlayer"));
    }

    @Test
    public void theGameKeepsRunningUnderAnAdOrAPurchase() {
        loadAd();
        LTUnityCallNative.playAds();
        controller.pause();
        idle();
        LTGlobalVariable.isPurchasing = true;
        controller.resume();
        // Only setup's resume is logged: the pause comes while the ad plays and the resume while
        // isPurchasing is set, so neither reaches the player.
        assertEquals(List.of("resume"), logs("UnityPlayer"));
    }
}
