// Stand-in for Facebook's login. The login screen is started with startActivityForResult; its
// result, handed on through CallbackManager.onActivityResult, is a success when it is RESULT_OK
// with the extras "id" and "name", an error when it carries the extra "error", else a cancel.
// A success sets the current AccessToken (valid for 60 days) and Profile; logOut clears both.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("id") == null) {
                callback.onCancel();
            } else {
                AccessToken token = new AccessToken(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(data.getStringExtra("id"), data.getStringExtra("name")));
                callback.onSuccess(new LoginResult());
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
