/*
 * Shared base for the SDK's fragments: it keeps a fallback activity reference, starts Google and
 * Facebook sign-in, moves between pages and turns a successful server login into saved state.
 * Google sign-in runs in two steps: doGoogleLogin launches the Google intent, and googleVerify
 * later sends the resulting token to the server, whose success reply reaches setLoginInfo.
 * setLoginInfo parses that reply, logs analytics events, stores uid and token in the helper and
 * SharedPreferences, notifies the integrator, shows LoginSuccessFragment and adds the floating
 * button. Every page change replaces the fragment in the container whose id getContentLayout
 * yields.
 */
package com.n1693.sdk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.ui.view.FloatingView;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 父类
 *
 * 提供通用的Google/fb登录接口
 * 统一是否成功的流程
 *
 */

public class BaseFragment extends Fragment {

    /**
     * Cached in onAttach so that code running after detach, such as network callbacks, still has
     * an activity to use.
     */
    private FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    FragmentActivity getmActivity() {
        // Prefers the live activity and falls back to the cached one only while the fragment is
        // detached.
        if (getActivity() == null){
            return mActivity;
        } else {
            return getActivity();
        }
    }

    /**
     * 获取根布局
     * @return
     */
    FrameLayout getContentLayout(){
        // Inflates a fresh copy of the SDK layout only to read the id of its content frame;
        // callers use just that id, never the returned view itself.
        View view = LayoutInflater.from(getmActivity()).inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_layout"), null);
        FrameLayout contentL = view.findViewById(ResourceUtil.getId(getmActivity(), "n1693_content"));
        return contentL;
    }

    /**
     * googleLogin 需要校验
     */
    void googleVerify(String token, String email, String name){
        // On success the raw server reply goes to setLoginInfo; on failure the message is shown
        // and forwarded to the integrator's loginFailure with the same code.
        N1693ApiManager.getInstance().callSdkGoogleLogin(token, email, name, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                setLoginInfo(response);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                //提示
                N1693Utils.showTip(getmActivity(), msg);
                //通知接入方
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(errCode, msg);
            }
        });
    }

    //Google 登录
    void doGoogleLogin() {
        //获取google-clientId
        String clientId = N1693Utils.getMetaDataInApp(getmActivity(), "google_clientId");
        N1693Log.d("google clientId = " + clientId);
        // A missing meta-data entry or an empty value stops here with a tip, and no sign-in is
        // started.
        if (TextUtils.isEmpty(clientId)){
            N1693Utils.showTip(getmActivity(), getmActivity().getString(ResourceUtil.getStringId(getmActivity(), "n1693_get_google_error")));
            return;
        }
        // requestIdToken makes the signed-in account carry an ID token issued for this client id,
        // alongside the requested email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getmActivity(), gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The sign-in result comes back to this fragment's onActivityResult under request code
        // 10001.
        startActivityForResult(signInIntent, 10001);

    }

    //FaceBook 登录
    void doFaceBookLogin() {
        // Asks only for the email read permission; the outcome arrives through the Facebook SDK,
        // since this method returns nothing.
        LoginManager.getInstance().logInWithReadPermissions(getmActivity(), Arrays.asList("email"));
    }

    //返回
    void doBack() {
        // Pops one entry, so a page pushed with addToBackStack returns to the page below it.
        getmActivity().getSupportFragmentManager().popBackStack();
    }


    //隐私策略
    void doPrivatePolicy() {
        FrameLayout contentLayout = getContentLayout();
        WebFragment webFragment = new WebFragment();
        //设置type
        Bundle bundle = new Bundle();
        // type 1 selects the privacy-policy page and type 2 the user agreement in WebFragment.
        bundle.putInt("type", 1);
        webFragment.setArguments(bundle);
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), webFragment).addToBackStack(null).commit();
    }

    //用户协议
    void doUserArgeement() {
        FrameLayout contentLayout = getContentLayout();
        WebFragment webFragment = new WebFragment();
        //设置type
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        webFragment.setArguments(bundle);
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), webFragment).addToBackStack(null).commit();
    }

    //设置登录成功后信息
    void setLoginInfo(Object object){

        try {
            // The reply must be a JSON string; a non-string object or malformed JSON throws, is
            // caught below, and then nothing is saved, no callback fires and the page does not
            // change.
            JSONObject jsonObject = new JSONObject((String) object);
            // optString and optInt give "" and 0 for missing keys, so an incomplete reply still
            // proceeds and saves empty values.
            String uid = jsonObject.optString("uid");
            String token = jsonObject.optString("token");
            String userName = jsonObject.optString("userName");
            N1693LocalSaveHelper.getInstance().setAccount(userName);
            int loginType = jsonObject.optInt("loginType");
            N1693LocalSaveHelper.getInstance().setLoginType(loginType);
            int secondDayLogin = jsonObject.optInt("secondDayLogin");
            int isReg = jsonObject.optInt("isReg");
            if (secondDayLogin == 1){
                N1693Sdk.getInstance().logEvent(getmActivity(), 0, "day2_retention", null);
            }
            if (isReg == 1){
                Map<String, Object> map = new HashMap<>();
                String type = "";
                // For example loginType 2 with isReg 1 logs complete_registration with login_type
                // "google"; any type other than 1, 2 or 3 leaves the label empty.
                if (loginType == 1){
                    type = "user";
                } else if (loginType == 2){
                    type = "google";
                } else if (loginType == 3){
                    type = "facebook";
                }
                map.put("login_type", type);
                N1693Sdk.getInstance().logEvent(getmActivity(), 0, "complete_registration", map);
            }
            //保存到本地
            N1693LocalSaveHelper.getInstance().setUid(uid);
            N1693LocalSaveHelper.getInstance().setToken(token);
            SpfUtil.setParam(getmActivity(), "uid", uid);
            SpfUtil.setParam(getmActivity(), "token", token);
            //接入方回调
            N1693LocalSaveHelper.getInstance().getN1693Callback().loginSuccess(uid, token);
            //当前fragment设置
            loginSuccess();
            //添加悬浮按钮
            if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0){
                FloatingView.get().add();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loginSuccess() {
        FrameLayout contentLayout = getContentLayout();
        // Not added to the back stack, so back does not return to the login form.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new LoginSuccessFragment()).commit();
    }
}
