/*
 * Application class that only runs the MultiDexApplication startup, adding nothing else.
 */
package com.lt.framework;

import androidx.multidex.MultiDexApplication;

public class LTApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
