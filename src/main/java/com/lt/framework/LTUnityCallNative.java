/*
 * Static methods that expose native services: analytics events sent to Firebase, AppsFlyer and the
 * Facebook logger, device and app queries, and calls routed to LTPlatformService implementations
 * kept in a map by integer key. setActivity must run first, because it sets the activity and
 * creates the Facebook and AppsFlyer clients; the first setPlatformService call creates the
 * Firebase instance that nativeAnalytics uses. Login and logout choose a service by the key passed
 * in, while purchase, ticket and ad calls go to the service chosen by setPurchasePlatform.
 * enterGame stores player data globally and passes the purchase parameter to every registered
 * service.
 */
package com.lt.framework;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lt.LTGoogleService;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LTUnityCallNative {

    private static LTUnityPlayerActivity activity;
    /**
     * The key into platformServiceMap that every purchase, ticket and ad call uses; it is 0 until
     * setPurchasePlatform runs.
     */
    private static int purchasePlatform;
    /**
     * put replaces an earlier service under the same key, but that earlier service has already
     * been initialized by then.
     */
    private static Map<Integer, LTPlatformService> platformServiceMap = new HashMap<>();
    /**
     * Created by the first setPlatformService call; nativeAnalyticsPurchase fetches the instance
     * again itself.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * When null, showNativeQuitDialog returns false.
     */
    private static LTThirdpartyService thirdpartyService;
    /**
     * When null, gotoRate opens the store page by itself.
     */
    private static LTRateService rateService;
    /**
     * Created in setActivity; both Facebook methods need it.
     */
    private static AppEventsLogger facebookLogger;

    /**
     * The callbacks only log attribution data and errors; nothing is stored or passed on.
     */
    static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
            for (String attrName : map.keySet())
                Log.d("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
        }

        @Override
        public void onConversionDataFail(String s) {
            Log.d("LOG_TAG", "error getting conversion data: " + s);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            for (String attrName : map.keySet())
                Log.d("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
        }

        @Override
        public void onAttributionFailure(String attributionErrors) {
            Log.d("LOG_TAG", "error onAttributionFailure : " + attributionErrors);
        }
    };

    /**
     * 设置activity并初始化统计SDK
     *
     * @param activity
     */
    public static void setActivity(LTUnityPlayerActivity activity) {
        // The activity is stored before anything else, because the logger, AppsFlyer and every
        // other method here read it.
        LTUnityCallNative.activity = activity;
        facebookLogger = AppEventsLogger.newLogger(activity);
        // AppsFlyer is initialized with conversionListener, switched to debug logging and then
        // started for this activity.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, activity);
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().start(activity);
    }

    /**
     * 注册平台服务
     *
     * @param platformKey
     * @param platformService
     */
    public static void setPlatformService(int platformKey,LTPlatformService platformService) {
        // The service is initialized before it is stored, so setActivity must already have run;
        // its key is the one later passed to login, logout or setPurchasePlatform.
        platformService.init(activity);
        platformServiceMap.put(platformKey,platformService);

        // Only the first registration creates the Firebase instance and makes USD the default
        // currency parameter of every Firebase event.
        if(mFirebaseAnalytics  == null)
        {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            mFirebaseAnalytics.setDefaultEventParameters(params);
        }

    }

    public static void nativeAnalytics(int platformFlag,String name,String valueName,String valueString) {
        // platformFlag 1 sends to Firebase and any other value sends to AppsFlyer; if valueName or
        // valueString is empty the event carries no parameters. For example, (2, "registration",
        // "", "") is logged to AppsFlyer as af_complete_registration.
        if(valueName.isEmpty() || valueString.isEmpty())
        {
            if (platformFlag == 1) {
                mFirebaseAnalytics.logEvent(name, null);
            }
            else {
                if(name.equals("registration")){
                    AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_complete_registration", null);
                }else{
                    // Other event names are passed to AppsFlyer unchanged.
                    AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), name, null);
                }

            }
        }
        else {
            if(platformFlag == 1)
            {
                // Firebase receives the value under the caller's own valueName.
                Bundle params = new Bundle();
                params.putString(valueName, valueString);
                mFirebaseAnalytics.logEvent(name, params);
            }
            else{
                // valueName is not used for AppsFlyer; the value always goes under af_param_1, so
                // flag 2 with ("level_up", "lv", "5") sends af_param_1=5.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_param_1", valueString);
                AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), name,eventValue);
            }
        }
    }

    public static void nativeAnalyticsPurchase(String contentId,String contentType,double value){
        // Fetches the Firebase instance again, so this method does not depend on
        // setPlatformService having run.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();
        // 内购商品的SKU
        params.putString("content", contentId);
        // 商品种类
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        // 购买的货币类型
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // 购买价格
        params.putDouble(FirebaseAnalytics.Param.VALUE, (float)value);
        // 购买事件
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        // The same bundle is logged twice, once as the standard purchase event and once as
        // purchase_new.
        mFirebaseAnalytics.logEvent("purchase_new", params);

    // AppsFlyer receives the full double as af_revenue, together with USD currency, content id and
    // content type.
    Map<String, Object> purchaseValue = new HashMap<String, Object>();
    purchaseValue.put("af_currency","USD");
    purchaseValue.put("af_content_id",contentId);
    purchaseValue.put("af_content_type",contentType);
    purchaseValue.put("af_revenue",value);
        AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(),"af_purchase",purchaseValue);
    }

    public static void facebookAnalytics(String name,String valueName,String valueString)
    {
        // Only an empty valueString drops the parameter; an empty valueName with a value still
        // goes into the bundle.
        if(valueString.isEmpty()){
            facebookLogger.logEvent(name);
        }
        else{
            Bundle params = new Bundle();
            params.putString(valueName, valueString);
            facebookLogger.logEvent(name, params);
        }
    }

    public static void facebookAnalyticsPurchase(float number,String id,String contentType)
    {
        // Logged as a successful USD purchase, tagged with this app's package name, the content id
        // and the content type.
        Bundle params = new Bundle();
        params.putString("mygame_packagename",activity.getPackageName());
        params.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, "1");
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,id);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        facebookLogger.logPurchase(BigDecimal.valueOf(number), Currency.getInstance("USD"),
                params);
    }

    /**
     * Chooses which registered service handles purchase, ticket and ad calls; the key is not
     * checked against the map here.
     */
    public static void setPurchasePlatform(int platformKey){
        purchasePlatform = platformKey;
    }

    public static void enterGame(int playerId,int level,String name,String apiHost,String purchaseParam,boolean isDebug) {
        // Player data is kept in LTGlobalVariable statics; isDebug and the server host go there
        // too.
        LTGlobalVariable.playerId = playerId;
        LTGlobalVariable.playerLevel = level;
        LTGlobalVariable.playerName = name;
        LTGlobalVariable.serverHost = apiHost;
        LTGlobalVariable.isDebug = isDebug;

        // Every registered service gets initPurchase, not only the one chosen by
        // setPurchasePlatform.
        for (HashMap.Entry<Integer, LTPlatformService> entry : platformServiceMap.entrySet()) {
            entry.getValue().initPurchase(purchaseParam,activity);
        }

        //设置AF的用户ID
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(playerId));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1335 为Google登录的请求码
        if (requestCode == LTGlobalConstant.REQUEST_CODE_GOOGLE_LOGIN) {
            // The cast requires the Google entry in the map to be an LTGoogleService.
            LTGoogleService googleService = (LTGoogleService) platformServiceMap.get(LTGlobalConstant.Platform_Google);
            googleService.signInIntent_Callback(requestCode, resultCode, data);
        } else{
            // The cast requires the Facebook entry in the map to be an LTFacebookLogin.
            LTFacebookLogin  facebookService = (LTFacebookLogin) platformServiceMap.get(LTGlobalConstant.Platform_Facebook);
            facebookService.onActivityResult(requestCode,resultCode,data);
        }
    }

    public static String getAAID() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // getAdvertisingIdInfo blocks while it queries Google Play services and is not allowed
            // on the main thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
        } catch (IOException e) {
            Log.e("LTFramework", "获取AAID IO异常:" + e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            Log.e("LTFramework", "获取AAID异常:" + e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("LTFramework", "获取AAID异常:" + e.getMessage());
        }
        // If any of the three exceptions was caught, adInfo is still null and the result is an
        // empty string.
        return adInfo != null ? adInfo.getId() : "";
    }

    /**
     * 获取应用程序版本号
     *
     */
    public static String getAppVersion(){
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi;
        // Stays empty if the package lookup throws.
        String versionNum = "";
        try {
            pi = pm.getPackageInfo(activity.getPackageName(),0);
            versionNum = pi.versionName;
        } catch (Exception e) {
            Log.e("LTFramework","获取应用版本号异常");
            e.printStackTrace();
        }
        return versionNum;
    }

    /**
     * 获取地区代码
     *
     */
    public static String getDeviceCountry()
    {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        // Reads the primary locale; getCountry gives a code such as US, or an empty string when
        // the locale has no country.
        return locale.getCountry();
    }


    /**
     * 获取地区语言
     *
     */
    public static String getDeviceLanguage()
    {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        // Language code such as en or zh, taken from the same primary locale.
        return locale.getLanguage();
    }

    /**
     * 检查设备权限
     *
     */
    public static boolean checkDeviceAuthority(int type)
    {
        // Type 1 asks whether exact alarms may be scheduled. That API exists only from Android 12
        // (S), so older versions, a missing AlarmManager and any other type all return false.
        switch (type)
        {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        return am.canScheduleExactAlarms();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 跳转评分列表
     *
     */
    public static void gotoRate()
    {
        if(rateService != null)
        {
            rateService.gotoRate();
        }
        else{
            try {
               Uri  uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the store page open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取安全区域
     *
     */
    public static String getAndroidScreenSafeArea()
    {
        // Reads the cutout stored in LTGlobalVariable; before Android P, or while it is null, the
        // result is an empty string.
        DisplayCutout displayCut = LTGlobalVariable.displayCutout;
        String safeAreaStr = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && null != displayCut) {

            Log.d("getSafeArea","getBoundingRects:"+displayCut.getBoundingRects());
            // Insets are joined as left,top,right,bottom in pixels, for example 0,80,0,0 for a
            // cutout at the top.
            safeAreaStr = safeAreaStr + displayCut.getSafeInsetLeft() + ",";
            Log.d("getSafeArea","getSafeInsetLeft:"+displayCut.getSafeInsetLeft());
            safeAreaStr = safeAreaStr + displayCut.getSafeInsetTop() + ",";
            Log.d("getSafeArea","getSafeInsetTop:"+displayCut.getSafeInsetTop());
            safeAreaStr = safeAreaStr+ displayCut.getSafeInsetRight() + ",";
            Log.d("getSafeArea","getSafeInsetRight:"+displayCut.getSafeInsetRight());
            safeAreaStr = safeAreaStr + displayCut.getSafeInsetBottom();
            Log.d("getSafeArea","getSafeInsetBottom:"+displayCut.getSafeInsetBottom());
        }
        return safeAreaStr;
    }

    /**
     * 打开退出渠道窗口
     *
     */
    public static boolean showNativeQuitDialog()
    {
        // True only when a third-party service exists and reports that it showed its own dialog.
        if(thirdpartyService != null)
        {
            return thirdpartyService.showNativeQuitDialog();
        }
        return false;
    }

    /**
     * 登录接口
     *
     */
    public static void loginSilently(int platformKey)
    {
        // Login and logout use the key given by the caller, not purchasePlatform, and that key
        // must have been registered with setPlatformService.
        LTPlatformService ltPlatformService = platformServiceMap.get(platformKey);
        ltPlatformService.loginSilently();
    }

    public static void loginIntent(int platformKey)
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(platformKey);
        ltPlatformService.loginIntent();
    }

    public static void logout(int platformKey)
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(platformKey);
        ltPlatformService.logout();
    }

    /**
     * 获取成就列表
     */
    public static void showAchievement()
    {

    }

    /**
     * 写入成就数据
     */
    public static void setAchievement(int id, boolean isComplete) {
    }

    /**
     * 排行榜
     */
    public static void showLeaderboardsRequested(){

    }

    /**
     * 写入排行榜数据
     */
    public static void addLeaderboardsScroeRequset(int id,int value){

    }

    /**
     * 购买接口
     */
    public static void purchase(String userId,String ticketId,String productId)
    {
        // Purchase and ticket calls go to the service chosen by setPurchasePlatform, with their
        // arguments passed on unchanged.
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.purchase(userId,ticketId,productId);
    }

    public static void finishTicket(String ticketId)
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.finishTicket(ticketId);
    }

    /**
     * Rejects the ticket through the same purchase service.
     */
    public static void deleteTicket(String ticketId)
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.deleteTicket(ticketId);
    }

    public static void continueTicket(String ticketId)
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.continueTicket(ticketId);
    }

    public static void resumePurchase()
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.resumePurchase();
    }

    public static void resumeTicket(String ticketId)
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.resumeTicket(ticketId);
    }

    /**
     * Clearing and deleting tickets both act only on the current purchase service, never on the
     * other registered services.
     */
    public static void clearAllTickets()
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.clearAllTickets();
    }

    public static void deleteAppointmentRewardTickets()
    {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.deleteAppointmentRewardTickets();
    }

    /**
     * unity重启流程接口
     */
    public static void restart()
    {
        // Delegates to LTTool.restart, which ends this process after starting a new task.
        LTTool.restart();
    }

    public static void playAds() {
        // Ads also go to the purchase platform's service, so setPurchasePlatform decides which ad
        // implementation plays.
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.playAds();
    }

    public static void loadAds() {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        ltPlatformService.loadAds();
    }

    /**
     * The answer comes straight from the chosen service's readyAds.
     */
    public static boolean readyAds() {
        LTPlatformService ltPlatformService = platformServiceMap.get(purchasePlatform);
        return ltPlatformService.readyAds();
    }
}
