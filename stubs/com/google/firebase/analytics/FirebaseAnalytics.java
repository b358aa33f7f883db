// Stand-in for Firebase Analytics. Each event is recorded as a log line, tag "FirebaseAnalytics",
// "<event> {param=value, ...}", with the default parameters merged under the event's own.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Names and parameters go out unchecked here, unlike Firebase Analytics, which rejects event names
 * over 40 characters and takes at most 25 parameters per event.
 */
public class FirebaseAnalytics {
    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String CONTENT_TYPE = "content_type";
        public static final String VALUE = "value";
    }

    public static final class Event {
        public static final String PURCHASE = "purchase";
    }

    private static FirebaseAnalytics instance;
    private final Bundle defaultParameters = new Bundle();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setDefaultEventParameters(Bundle parameters) {
        defaultParameters.clear();
        if (parameters != null) {
            defaultParameters.putAll(parameters);
        }
    }

    public void logEvent(String name, Bundle parameters) {
        Map<String, Object> recorded = new TreeMap<>();
        for (Bundle bundle : new Bundle[]{defaultParameters, parameters}) {
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    recorded.put(key, bundle.get(key));
                }
            }
        }
        Log.i("FirebaseAnalytics", name + " " + recorded);
    }
}
