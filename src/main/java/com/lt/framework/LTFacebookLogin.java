/*
 * Implements the platform service for Facebook sign-in only, and reports each login result to
 * Unity through LTTool.sendMessageToUnity. init stores the activity, registers a login callback
 * and checks whether a valid access token already exists. loginIntent then either reports the
 * cached profile at once or starts a read-permission login, whose outcome arrives in that
 * callback. The host activity must forward onActivityResult here for the callback to run. The
 * purchase, ad, share and ticket methods do nothing.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class LTFacebookLogin implements LTPlatformService {

    /**
     * Log tag for every message in this class, separate from the framework-wide tag.
     */
    private final String Tag = "Facebook";

    // 专门处理FacebookApi的回调，所有调用FacebookApi的地方都要在onActivityResult里调用这个类的onactivityresult方法
    private CallbackManager callbackManager;
    // 标识当前是否已登入Facebook账号
    private boolean isLoggedIn;
    // 当前activity
    private Activity activity;


    @Override
    public void init(final Activity activity) {
        // Kept for the login requests started from loginIntent and from the success callback.
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create(); // 初始化callbackManager
        // The callback is registered on the shared LoginManager singleton and fires only after
        // onActivityResult forwards a result to this callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 登录成功
                        LTLoginInfo info = new LTLoginInfo();
                        // The login can succeed before the profile has loaded; in that case login
                        // is requested again rather than sending empty fields, and Unity gets no
                        // message on this pass.
                        if (Profile.getCurrentProfile() == null) {
                            // 资料尚未就绪，重新发起登录
                            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
                        } else {
                            info.id = Profile.getCurrentProfile().getId();
                            info.name = Profile.getCurrentProfile().getName();
                            // The avatar is sent as the text of a 100 by 100 pixel profile picture
                            // URI.
                            info.avatar = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();

                            Log.i(Tag, "Facebook登录成功" + info.toString());
                            // Unity receives the success key with the text form of the info object
                            // as its payload.
                            LTTool.sendMessageToUnity("LoginIntentCallback_Successful",  info.toString());
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消登录
                        Log.i(Tag, "Facebook登录取消");
                        // Cancel and error both use the Failed key; only the message text tells
                        // them apart.
                        LTTool.sendMessageToUnity("LoginIntentCallback_Failed", "取消登录");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // 登录失败
                        Log.i(Tag, "Facebook登录失败："+error.getMessage());
                        LTTool.sendMessageToUnity("LoginIntentCallback_Failed", error.getMessage());
                    }
                });
        // 判断是否登录
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only if it is present and not expired. This is read once here, so init
        // must run before loginIntent.
        isLoggedIn = accessToken != null && !accessToken.isExpired();
    }


    /**
     * With a valid token and a loaded profile, the result is reported at once without showing the
     * login UI. Otherwise the login flow starts and the result comes back through the registered
     * callback.
     */
    @Override
    public void loginIntent() {
        // 登录，等待回调
        if (isLoggedIn && Profile.getCurrentProfile() != null) {
            LTLoginInfo info = new LTLoginInfo();
            info.id = Profile.getCurrentProfile().getId();
            info.name = Profile.getCurrentProfile().getName();
            info.avatar = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();

            Log.i(Tag, "Facebook登录成功" + info.toString());
            LTTool.sendMessageToUnity("LoginIntentCallback_Successful",  info.toString());
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }


    @Override
    public void logout() {
        // 退出登录
        LoginManager.getInstance().logOut();
        // The flag is cleared here and otherwise set only in init.
        isLoggedIn = false;
    }


    /**
     * Must be called from the host activity's onActivityResult after init. Without it the login
     * callback never runs, and before init callbackManager is still null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The remaining service methods have no behaviour for Facebook and are left empty.
     */
    @Override
    public void loginSilently() {

    }

    @Override
    public void initPurchase(String purchaseParam, Activity activity) {

    }

    @Override
    public void purchase(String userId, String ticketId, String productId) {

    }

    @Override
    public void resumePurchase() {

    }

    @Override
    public void share() {

    }

    @Override
    public void loadAds() {

    }

    @Override
    public void playAds() {

    }

    /**
     * Always reports that no ad is ready.
     */
    @Override
    public boolean readyAds() {
        return false;
    }

    @Override
    public void resumeTicket(String ticketId) {

    }

    @Override
    public void continueTicket(String ticketId) {

    }

    @Override
    public void finishTicket(String ticketId) {

    }

    @Override
    public void deleteTicket(String ticketId) {

    }

    @Override
    public void deleteAppointmentRewardTickets() {

    }

    @Override
    public void clearAllTickets() {

    }
}
