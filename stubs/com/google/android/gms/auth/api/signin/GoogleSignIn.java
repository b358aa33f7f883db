// Stand-in for Google's sign-in service. The sign-in intent opens the account picker; its result
// intent carries the chosen account as the extras "id", "name" and "photo" (optional), or nothing
// when the picker was cancelled (ApiException 12501, no message). The chosen account stays signed
// in for the process until signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static GoogleSignInAccount signedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(12501, null));
        }
        String photo = data.getStringExtra("photo");
        signedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                photo == null ? null : Uri.parse(photo));
        return new Task<>(signedInAccount, null);
    }
}
