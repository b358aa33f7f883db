/*
 * Checks Google sign-in (platform 3) and Facebook login (platform 1) through the bridge. The
 * bridge starts a screen for result, answer feeds that screen's result back through the activity,
 * and the game's success and failure messages are then read and parsed as JSON. Silent sign-in
 * needs an account that an earlier interactive sign-in left signed in, and Facebook's login is
 * answered at once when a token already exists.
 */
package com.lt.framework;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SignInTest extends GameHarness {
    /** The sign-in or login screen answers through the activity's onActivityResult. */
    private int answer(int resultCode, Intent data) {
        // This takes the screen that the bridge started for result and returns its request code,
        // so that tests can check which flow was used.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        idle();
        return screen.requestCode;
    }

    private static Intent account(String id, String name, String photo) {
        // The result of an account pick carries id, name and photo as extras.
        return new Intent().putExtra("id", id).putExtra("name", name).putExtra("photo", photo);
    }

    @Test
    public void googleSignInReportsTheChosenAccount() throws Exception {
        LTUnityCallNative.loginIntent(3);
        // Google sign-in uses request code 1335, and the photo is passed on as "avatar".
        assertEquals(1335, answer(RESULT_OK, account("g1", "Ann", "https://photos/ann.png")));
        JSONObject user = new JSONObject(payloads("LoginIntentCallback_Successful").get(0));
        assertEquals("g1", user.getString("id"));
        assertEquals("Ann", user.getString("name"));
        assertEquals("https://photos/ann.png", user.getString("avatar"));
    }

    @Test
    public void googleSignInWithoutPhotoOrCancelled() throws Exception {
        LTUnityCallNative.loginIntent(3);
        answer(RESULT_OK, account("g2", "Bo", null));
        // A missing photo becomes an empty avatar rather than a missing key.
        assertEquals("", new JSONObject(payloads("LoginIntentCallback_Successful").get(0)).getString("avatar"));
        LTUnityCallNative.loginIntent(3);
        answer(RESULT_CANCELED, null);
        // A cancelled Google sign-in reports the app's signin_other_error string.
        assertEquals(List.of(activity.getString(R.string.signin_other_error)), payloads("LoginIntentCallback_Failed"));
    }

    @Test
    public void silentSignInNeedsASignedInAccount() throws Exception {
        // This first attempt fails because no account is signed in yet; the second failure comes
        // after logout, so both failures carry the same status.
        LTUnityCallNative.loginSilently(3);
        idle();
        LTUnityCallNative.loginIntent(3);
        answer(RESULT_OK, account("g1", "Ann", null));
        LTUnityCallNative.loginSilently(3);
        idle();
        JSONObject user = new JSONObject(payloads("LoginSilentlyCallback_Successful").get(0));
        assertEquals("g1", user.getString("id"));
        assertEquals("Ann", user.getString("name"));
        assertEquals("", user.getString("avatar"));
        LTUnityCallNative.logout(3);
        idle();
        LTUnityCallNative.loginSilently(3);
        idle();
        assertEquals(List.of("4: SIGN_IN_REQUIRED", "4: SIGN_IN_REQUIRED"), payloads("LoginSilentlyCallback_Failed"));
    }

    @Test
    public void facebookLoginReportsTheProfileAndLogoutClearsIt() throws Exception {
        LTUnityCallNative.loginIntent(1);
        answer(RESULT_OK, new Intent().putExtra("id", "fb1").putExtra("name", "Cy"));
        // Facebook's avatar is a 100 by 100 picture address built from the user's id.
        String expected = "{\"avatar\":\"picture://fb1?width=100&height=100\",\"id\":\"fb1\",\"name\":\"Cy\"}";
        assertEquals(List.of(expected), payloads("LoginIntentCallback_Successful"));

        // A later start finds the token, so the login answers at once without the screen.
        activity = Robolectric.buildActivity(LTUnityPlayerActivity.class).setup().get();
        LTUnityCallNative.loginIntent(1);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The second success comes from the existing token without any screen being started.
        assertEquals(List.of(expected, expected), payloads("LoginIntentCallback_Successful"));

        LTUnityCallNative.logout(1);
        // Logout clears both the access token and the profile.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(Profile.getCurrentProfile());
    }

    @Test
    public void facebookLoginCancelledOrFailed() {
        LTUnityCallNative.loginIntent(1);
        answer(RESULT_CANCELED, null);
        LTUnityCallNative.loginIntent(1);
        answer(RESULT_OK, new Intent().putExtra("error", "network down"));
        // A cancel gives a fixed message, while an error extra's text is passed on as the failure
        // payload.
        assertEquals(List.of("取消登录", "network down"), payloads("LoginIntentCallback_Failed"));
    }
}
