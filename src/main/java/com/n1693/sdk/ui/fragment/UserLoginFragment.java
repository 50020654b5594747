/*
 * Shows the guest account form, prefilled with credentials stored through SpfUtil or with freshly
 * generated ones, and logs in with whatever the user submits. setAccountInfo runs before the
 * fields are found, so its values are ready to put into the two edit texts. A login that passes
 * the length check is sent to the API manager. Only a successful response saves the submitted pair
 * as the new stored credentials.
 */
package com.n1693.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

/**
 * 游客登录
 */
public class UserLoginFragment extends BaseFragment {

    private ImageView imgClose, imgBack;
    private Button imgLogin;
    private TextView tvUserArgeement, tvPrivatePolicy;
    private EditText editAccount, editPassword;
    private String account, pwd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(),"n1693_user_login_layout"), null);

        setAccountInfo();

        imgLogin = view.findViewById(ResourceUtil.getId(getmActivity(),"img_login"));
        imgClose = view.findViewById(ResourceUtil.getId(getmActivity(),"img_close"));
        imgBack = view.findViewById(ResourceUtil.getId(getmActivity(),"img_back"));
        tvUserArgeement = view.findViewById(ResourceUtil.getId(getmActivity(),"tv_user_agreement"));
        tvPrivatePolicy = view.findViewById(ResourceUtil.getId(getmActivity(),"tv_private_policy"));

        editAccount = view.findViewById(ResourceUtil.getId(getmActivity(),"edt_account"));
        editPassword = view.findViewById(ResourceUtil.getId(getmActivity(),"edt_password"));
        editAccount.setText(account);
        editPassword.setText(pwd);
        imgClose.setOnClickListener(mOnClickListener);
        imgBack.setOnClickListener(mOnClickListener);
        imgLogin.setOnClickListener(mOnClickListener);
        tvUserArgeement.setOnClickListener(mOnClickListener);
        tvPrivatePolicy.setOnClickListener(mOnClickListener);

        return view;
    }

    /**
     * On the first visit, when no account is stored, this creates an 8-character random account
     * and password and saves them at once. Reopening the screen then shows the same pair even if
     * no login was attempted. If an account is stored but pwd is empty, the password stays empty.
     */
    private void setAccountInfo() {
        account = (String) SpfUtil.getParam(getmActivity(), "account", "");
        pwd = (String) SpfUtil.getParam(getmActivity(), "pwd", "");
        if (TextUtils.isEmpty(account)) {
            account = N1693Utils.getRandom(8);
            pwd = N1693Utils.getRandom(8);
            SpfUtil.setParam(getmActivity(), "account", account);
            SpfUtil.setParam(getmActivity(), "pwd", pwd);
        }
    }

    /**
     * Close and back both call doBack, so the two buttons behave the same.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == imgClose.getId()) {
                doBack();
            } else if (view.getId() == imgLogin.getId()) {
                doLogin();
            } else if (view.getId() == tvUserArgeement.getId()) {
                doUserArgeement();
            } else if (view.getId() == tvPrivatePolicy.getId()) {
                doPrivatePolicy();
            } else if (view.getId() == imgBack.getId()) {
                doBack();
            }
        }
    };

    private void doLogin() {
        final String userName = editAccount.getText().toString().trim();
        final String password = editPassword.getText().toString().trim();
        // Both values are trimmed before the check. An entry such as "abc1234 " becomes 7
        // characters, so it is rejected with the tip and no request is sent.
        if (userName.length() < 8 || password.length() < 8) {
            String tipText = getmActivity().getString(ResourceUtil.getStringId(getmActivity(),"n1693_userpwd_tips"));
            N1693Utils.showTip(getmActivity(), tipText);
            return;
        }

        N1693ApiManager.getInstance().callSdkLogin(userName, password, new N1693RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                // The entered values overwrite the stored pair only after success, so a failed
                // attempt keeps the previous or generated credentials for the next visit.
                SpfUtil.setParam(getmActivity(), "account", userName);
                SpfUtil.setParam(getmActivity(), "pwd", password);
                setLoginInfo(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is shown to the user and forwarded, with the server code, to the
                // callback held by N1693LocalSaveHelper.
                N1693Utils.showTip(getmActivity(), msg);
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(code, msg);
            }
        });
    }
}
