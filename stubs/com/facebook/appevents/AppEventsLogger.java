// Stand-in for Facebook's app-event logger. Each event is recorded as a log line, tag
// "AppEventsLogger", "<event> {param=value, ...}"; a purchase is the event "fb_mobile_purchase"
// with its amount and currency among the parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Bundle parameters) {
        Map<String, Object> recorded = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                recorded.put(key, parameters.get(key));
            }
        }
        Log.i("AppEventsLogger", name + " " + recorded);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Bundle purchase = parameters == null ? new Bundle() : new Bundle(parameters);
        purchase.putString("_valueToSum", amount.toPlainString());
        purchase.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", purchase);
    }
}
