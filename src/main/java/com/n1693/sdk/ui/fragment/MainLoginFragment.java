/*
 * Shows the SDK's main login screen and routes each tap to a login or navigation action. In
 * onCreate it reads the stored token and uid, and if both exist it starts an automatic login
 * before any view is built. onCreateView looks up every widget by resource name and wires them all
 * to one shared click listener. It then fills the banner area from a remote URL or from a bundled
 * image. The quick-login and change-password screens replace this one in the content frame and sit
 * on the back stack, and Google sign-in results come back through onActivityResult.
 */
package com.n1693.sdk.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

public class MainLoginFragment extends BaseFragment {

    private ImageView imgGoogleLogin, imgFacebook, imgQuickRegister, imgClose;
    private TextView tvUserArgeement, tvPrivatePolicy, tvChangePwd;
    private RelativeLayout rlTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, so the auto-login request starts before onCreateView has created
        // any widget.
        isAutoLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and ids are looked up by name through ResourceUtil rather than by generated
        // constants, so each name used here has to match a resource in the package. The view is
        // inflated with no parent, and the inflater argument is not used.
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(),"n1693_main_login_layout"),null);

        imgGoogleLogin = view.findViewById(ResourceUtil.getId(getmActivity(),"img_google_login"));
        imgQuickRegister = view.findViewById(ResourceUtil.getId(getmActivity(),"img_guest_login"));
        tvUserArgeement = view.findViewById(ResourceUtil.getId(getmActivity(),"tv_user_agreement"));
        tvPrivatePolicy = view.findViewById(ResourceUtil.getId(getmActivity(),"tv_private_policy"));
        imgFacebook = view.findViewById(ResourceUtil.getId(getmActivity(),"img_facebook_login"));
        imgClose = view.findViewById(ResourceUtil.getId(getmActivity(),"img_close"));
        tvChangePwd = view.findViewById(ResourceUtil.getId(getmActivity(),"tv_change_pwd"));
        rlTag = view.findViewById(ResourceUtil.getId(getmActivity(),"rl_tag"));
        tvChangePwd.setOnClickListener(myOnClickListener);
        imgQuickRegister.setOnClickListener(myOnClickListener);
        imgGoogleLogin.setOnClickListener(myOnClickListener);
        tvUserArgeement.setOnClickListener(myOnClickListener);
        tvPrivatePolicy.setOnClickListener(myOnClickListener);
        imgFacebook.setOnClickListener(myOnClickListener);
        imgClose.setOnClickListener(myOnClickListener);

        // This call comes after rlTag is assigned, because setTag writes straight to its
        // background.
        setTag();
        return view;
    }

    private void setTag() {
        String bannerUrl = N1693LocalSaveHelper.getInstance().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // Glide decodes the image as a Bitmap and hands it to this target. The background
            // changes only when onResourceReady fires, so until then the layout's own background
            // stays visible.
            Glide.with(getmActivity()).load(bannerUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    rlTag.setBackground(drawable);
                }
            });
        } else {
            // When no banner URL is saved, the bundled n1693_img_tag drawable is used instead.
            rlTag.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(), "n1693_img_tag"));
        }
    }

    private void isAutoLogin() {
        String token = (String) SpfUtil.getParam(getmActivity(), "token", "");
        String uid = (String) SpfUtil.getParam(getmActivity(), "uid", "");
        // Both keys default to an empty string, so a missing token or a missing uid means no
        // auto-login runs and the user chooses a method on this screen.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            doAutoLogin(token, uid);
        }
    }

    private void doAutoLogin(final String token, final String uid) {
        N1693ApiManager.getInstance().callSdkAutoLogin(uid, token, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The server response goes to the inherited setLoginInfo, the same handler that
                // the account login in UserLoginFragment uses.
                setLoginInfo(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the server message is shown, and the same code and message are passed
                // to the callback held by N1693LocalSaveHelper.
                N1693Utils.showTip(getmActivity(), msg);
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(code, msg);
            }
        });
    }

    private void doChangePwd() {
        FrameLayout frameLayout = getContentLayout();
        // addToBackStack lets a back-stack pop remove this replacement and show the main login
        // screen again.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(),
                new ChangePasswordFragment()).addToBackStack(null).commit();
    }

    /**
     * 快速注册、登录
     */
    private void doQuickLogin() {
        FrameLayout frameLayout = getContentLayout();
        getmActivity().getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(),
                new UserLoginFragment()).addToBackStack(null).commit();
    }

    /**
     * One listener serves every clickable widget and branches on the view id. It relies on the
     * fields being set in onCreateView before the first click arrives.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == imgGoogleLogin.getId()) {//google登录
                doGoogleLogin();
            } else if (view.getId() == tvUserArgeement.getId()) {//用户协议
                doUserArgeement();
            } else if (view.getId() == tvPrivatePolicy.getId()) {//隐私政策
                doPrivatePolicy();
            } else if (view.getId() == imgQuickRegister.getId()) {//快速注册
                // The guest button opens the UserLoginFragment form rather than logging in
                // directly.
                doQuickLogin();
            } else if (view.getId() == imgFacebook.getId()) {//facebook登录
                doFaceBookLogin();
            } else if (view.getId() == imgClose.getId()) {//返回
                getmActivity().finish();
            } else if (view.getId() == tvChangePwd.getId()) {//修改密码
                doChangePwd();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 10001 is treated as a Google sign-in result. Any other code gets only
        // the superclass handling.
        if (requestCode == 10001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled. That path only
                // logs the status code and does not report anything to the login callback.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                String email = account.getEmail();
                String nickName = account.getDisplayName();
                N1693Log.d("google login email = " + email);
                N1693Log.d("google login nickName = " + nickName);
                // The ID token, email and display name are all handed to googleVerify.
                googleVerify(idToken, email, nickName);
            } catch (ApiException e) {
                N1693Log.d("google login errorcode = " + e.getStatusCode());
                e.printStackTrace();
            }
        }
    }
}
