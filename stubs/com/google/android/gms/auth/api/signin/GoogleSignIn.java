// Stand-in for Google sign-in. The screen's result data holds extras "idToken", "email",
// "displayName"; null data fails with status 12501 (cancelled), no id token with 12500.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(12501));
        }
        String idToken = data.getStringExtra("idToken");
        if (TextUtils.isEmpty(idToken)) {
            return new Task<>(null, new ApiException(12500));
        }
        return new Task<>(new GoogleSignInAccount(idToken, data.getStringExtra("email"),
                data.getStringExtra("displayName")), null);
    }
}
