// Stand-in for AppsFlyer's attribution and analytics service. start answers the conversion
// listener later on the main thread: with no referrer on this device the install is organic.
// Each event is recorded as a log line, tag "AppsFlyer", "<event> {param=value, ...}", and so is
// the customer user id the events are then tied to, "customerUserId=<id>".
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.conversionListener = conversionListener;
        return this;
    }

    /** The stand-in writes no log of its own beside the events, so there is nothing to make verbose. */
    public void setDebugLog(boolean debugLog) {
    }

    public void start(Context context) {
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(conversionData));
        }
    }

    public void setCustomerUserId(String customerUserId) {
        Log.i("AppsFlyer", "customerUserId=" + customerUserId);
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        Map<String, Object> recorded = values == null ? new TreeMap<>() : new TreeMap<>(values);
        Log.i("AppsFlyer", name + " " + recorded);
    }
}
