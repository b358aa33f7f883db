/*
 * Checks how the bridge's analytics calls are written to Firebase, AppsFlyer and Facebook's
 * AppEventsLogger, which are read back from their log tags. Platform 1 goes to Firebase and
 * platform 2 to AppsFlyer, while the Facebook calls have their own entry points.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class AnalyticsTest extends GameHarness {
    @Test
    public void eventsReachFirebaseOrAppsFlyer() {
        LTUnityCallNative.nativeAnalytics(1, "level_up", "level", "5");
        // An empty value drops the parameter but keeps the event, and each Firebase event here
        // carries currency=USD even when the game passes none.
        LTUnityCallNative.nativeAnalytics(1, "level_up", "level", "");
        assertEquals(List.of("level_up {currency=USD, level=5}", "level_up {currency=USD}"), logs("FirebaseAnalytics"));
        LTUnityCallNative.nativeAnalytics(2, "level_up", "level", "5");
        // On AppsFlyer the game's parameter becomes af_param_1, "registration" is renamed to
        // af_complete_registration, and other names such as "tutorial" pass unchanged.
        LTUnityCallNative.nativeAnalytics(2, "registration", "", "");
        LTUnityCallNative.nativeAnalytics(2, "tutorial", "", "");
        assertEquals(List.of("level_up {af_param_1=5}", "af_complete_registration {}",
                "tutorial {}"), logs("AppsFlyer"));
    }

    @Test
    public void purchasesReachFirebaseAndAppsFlyer() {
        LTUnityCallNative.nativeAnalyticsPurchase("gem_small", "gem", 2.5);
        String params = "{content=gem_small, content_type=gem, currency=USD, value=2.5}";
        // One purchase gives two Firebase events with the same parameters, "purchase" and
        // "purchase_new", and one AppsFlyer event whose keys carry the af_ prefix.
        assertEquals(List.of("purchase " + params, "purchase_new " + params), logs("FirebaseAnalytics"));
        assertEquals("af_purchase {af_content_id=gem_small, af_content_type=gem, af_currency=USD, af_revenue=2.5}"
                + "", logs("AppsFlyer").get(0));
    }

    @Test
    public void eventsAndPurchasesReachFacebook() {
        LTUnityCallNative.facebookAnalytics("level_up", "level", "5");
        LTUnityCallNative.facebookAnalytics("level_up", "level", "");
        LTUnityCallNative.facebookAnalyticsPurchase(1.5f, "gem_small", "gem");
        // A Facebook purchase adds a fixed USD currency, fb_success=1 and the package name next to
        // the price and the product.
        assertEquals(List.of("level_up {level=5}", "level_up {}",
                "fb_mobile_purchase {_valueToSum=1.5, fb_content_id=gem_small, fb_content_type=gem, fb_currency=USD,"
                        + " fb_success=1, mygame_packagename=com.lt.fs.google}"), logs("AppEventsLogger"));
    }
}
