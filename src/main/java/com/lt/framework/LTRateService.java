package com.lt.framework;

/**
 * Optional rating hook. When none is set, LTUnityCallNative.gotoRate opens the store's page.
 */
public interface LTRateService {
    void gotoRate();
}
