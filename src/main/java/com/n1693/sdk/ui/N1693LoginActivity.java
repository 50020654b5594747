/*
 * Hosts the login screens in one content container. The "startType" extra picks the first
 * fragment, and a one-time event is logged the first time the screen opens. Facebook login is
 * wired through a CallbackManager, which onActivityResult feeds. After a Facebook success the
 * server exchanges the Facebook user id and token for an SDK uid and token. setLoginInfo then
 * stores them in N1693LocalSaveHelper and preferences, reports them to the host's N1693Callback,
 * swaps in the success fragment and adds the floating ball.
 */
package com.n1693.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.ui.fragment.AccountCenterFragment;
import com.n1693.sdk.ui.fragment.LoginSuccessFragment;
import com.n1693.sdk.ui.fragment.MainLoginFragment;
import com.n1693.sdk.ui.view.FloatingView;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class N1693LoginActivity extends FragmentActivity {
    /**
     * Every fragment transaction targets this container's id, and it is found by the tag
     * "content", so the inflated layout must carry that tag.
     */
    private FrameLayout contentLayout;
    /**
     * Created in initFaceBook and read by onActivityResult; it is null until onCreate has reached
     * initFaceBook.
     */
    private CallbackManager callbackManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window feature has to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resize mode lets the soft keyboard shrink the layout instead of covering the input
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "n1693_layout"), null);
        contentLayout = contentView.findViewWithTag("content");
        setContentView(contentView);
        // "open_login" acts as a once-only flag: 0, also the default when unset, logs
        // open_login_ui and stores 1, so later openings skip the event.
        int openLogin = (int) SpfUtil.getParam(this, "open_login", 0);
        N1693Log.d("openLogin = " + openLogin);
        if(openLogin == 0) {
            N1693Sdk.getInstance().logEvent(this, 0,"open_login_ui",null);
            SpfUtil.setParam(this, "open_login", 1);
        }
        // startType 0, also the default when the extra is absent, shows the main login, and 11
        // shows the account center; any other value adds no fragment.
        int startType = getIntent().getIntExtra("startType",0);
        if(startType == 0) {
            doMainLogin();
        }else  if(startType == 11) {
            doAccountCenter();
        }
        // Registered on every creation, so a Facebook result arriving through onActivityResult
        // always has a callback to reach.
        initFaceBook();
    }

    private void doMainLogin() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MainLoginFragment mainLoginFragment = new MainLoginFragment();
        transaction.replace(contentLayout.getId(), mainLoginFragment);
        transaction.commit();
    }

    private void doAccountCenter() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AccountCenterFragment accountCenterFragment = new AccountCenterFragment();
        transaction.replace(contentLayout.getId(), accountCenterFragment);
        transaction.commit();
    }

    private void initFaceBook() {
        callbackManager = CallbackManager.Factory.create();
        // LoginManager delivers results to this callback only after onActivityResult hands them to
        // the same CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        final String TOKEN = result.getAccessToken().getToken();
                        final String USER_ID = result.getAccessToken().getUserId();
                        // The application id is read but not used further; only the user id and
                        // token go to the server.
                        String applicationId = result.getAccessToken().getApplicationId();
                        N1693Log.d("facebook login success");
                        // The server answer is a JSON string handled by setLoginInfo; on failure
                        // the message is shown and the code and message go to the host's
                        // loginFailure.
                        N1693ApiManager.getInstance().callSdkFacebookLogin(USER_ID, TOKEN, new N1693RequestCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                setLoginInfo(result);
                            }

                            @Override
                            public void onFailure(int errorCode, String error) {
                                N1693Utils.showTip(N1693LoginActivity.this,  error);
                                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(errorCode, error);
                            }
                        });
                    }
                    @Override
                    public void onCancel() {
                        // Cancelling only logs; the host callback is not told.
                        N1693Log.d("facebook onCancel");
                    }
                    @Override
                    public void onError(FacebookException error) {
                        // A Facebook error shows a tip and logs the message but does not call
                        // loginFailure.
                        N1693Utils.showTip(N1693LoginActivity.this,  error.getMessage());
                        N1693Log.d("facebook login msg = " + error.getMessage());
                    }
                }); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // The guard covers results that arrive before initFaceBook has created the manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, dataIntent);
        }
    }

    /**
     * Expects result to be a JSON string. Any exception, from the cast, the parse or a later step,
     * stops the remaining steps and is only printed, so the host may then get neither loginSuccess
     * nor loginFailure.
     */
    private void setLoginInfo(Object result) {
        try {
            JSONObject jsonObject = new JSONObject((String)result);
            String uid = jsonObject.optString("uid");
            String token = jsonObject.optString("token");
            String userName = jsonObject.optString("userName");
            // Missing string fields become empty strings and missing ints become 0, so an absent
            // loginType is stored as 0.
            N1693LocalSaveHelper.getInstance().setAccount(userName);
            int loginType = jsonObject.optInt("loginType");
            N1693LocalSaveHelper.getInstance().setLoginType(loginType);
            int secondDayLogin = jsonObject.optInt("secondDayLogin");
            int isReg = jsonObject.optInt("isReg");
            // secondDayLogin of 1 logs day2_retention; any other value logs nothing.
            if(secondDayLogin == 1) {
                N1693Sdk.getInstance().logEvent(this,0,"day2_retention", null);
            }
            if(isReg == 1) {
                Map<String, Object> eventMap = new HashMap<>();
                String loginTypeName = "";
                // loginType maps to the event's login_type, for example 2 gives "google"; a value
                // outside 1 to 3 sends an empty string.
                if(loginType == 1) {
                    loginTypeName = "user";
                }else if(loginType == 2) {
                    loginTypeName = "google";
                }else if(loginType == 3) {
                    loginTypeName = "facebook";
                }
                eventMap.put("login_type", loginTypeName);
                N1693Sdk.getInstance().logEvent(this,0,"complete_registration", eventMap);
            }
            // uid and token are kept in memory on N1693LocalSaveHelper and in preferences before
            // loginSuccess fires, so code reacting to it finds them already stored.
            N1693LocalSaveHelper.getInstance().setUid(uid);
            N1693LocalSaveHelper.getInstance().setToken(token);
            SpfUtil.setParam(this, "uid", uid);
            SpfUtil.setParam(this, "token", token);
            N1693LocalSaveHelper.getInstance().getN1693Callback().loginSuccess(uid, token);
            // The success fragment replaces whatever fragment currently fills the container.
            loginSuccess();
            FloatingView.get().add(); // 显示浮球
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginSuccess() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LoginSuccessFragment loginSuccessFragment = new LoginSuccessFragment();
        transaction.replace(contentLayout.getId(), loginSuccessFragment);
        transaction.commit();
    }
}
