// Stand-in for Facebook login: starts ACTION_LOGIN (extra "permissions") with LOGIN_REQUEST_CODE.
// Result: RESULT_CANCELED -> onCancel; extra "error" -> onError; extras "access_token", "user_id"
// (optional "application_id") -> current token set, onSuccess; else onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB10;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    public static LoginManager getInstance() { return INSTANCE; }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbacks.put(manager, callback);
    }

    /**
     * Starts a plain intent action, unlike Facebook's SDK, which opens its own login activity or
     * app.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Clears only the access token; Facebook's logOut also clears the current profile.
     */
    public void logOut() { AccessToken.setCurrentAccessToken(null); }

    /** Route used by CallbackManager. */
    public boolean onActivityResult(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(manager);
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (data != null && data.hasExtra("access_token") && data.hasExtra("user_id")) {
            AccessToken token = new AccessToken(data.getStringExtra("access_token"),
                    data.getStringExtra("application_id"), data.getStringExtra("user_id"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onError(new FacebookException("login result holds no access token"));
        }
        return true;
    }
}
