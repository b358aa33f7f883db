// Stand-in for Google's sign-in client: the picker's intent, silent sign-in of the account that is
// signed in (else ApiException 4, sign-in required), and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.signedInAccount == null) {
            return new Task<>(null, new ApiException(4, "4: SIGN_IN_REQUIRED"));
        }
        return new Task<>(GoogleSignIn.signedInAccount, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return new Task<>(null, null);
    }
}
