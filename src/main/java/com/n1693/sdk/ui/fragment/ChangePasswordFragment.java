/*
 * Lets a user change an account's password by sending the account, the current password and the
 * new password to the server. The three fields are read from the layout, checked locally and sent
 * in one call; on success the account and new password are written to SharedPreferences and a tip
 * is shown. The type argument decides where the user lands afterwards: 0 pops back to the previous
 * page, and any other value closes the host activity.
 */
package com.n1693.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

/**
 * 修改密码
 */
public class ChangePasswordFragment extends BaseFragment {

    private Button btnChangePwd;
    private ImageView btnBack;
    private ImageView btnClose;
    private EditText edtAccount;
    private EditText edtPwd;
    private EditText edtNewPwd;
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (view.getId() == btnChangePwd.getId()){
                doChange();
            } else if (view.getId() == btnBack.getId()){
               doBack();
            } else if (view.getId() == btnClose.getId()){
                getmActivity().finish();
            }
        }
    };
    /**
     * Stays 0 when no arguments are set; AccountCenterFragment passes 1.
     */
    private int type = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_change_pwd_layout"), null);
        btnChangePwd = view.findViewById(ResourceUtil.getId(getmActivity(), "btn_change_pwd"));
        edtAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "edt_account"));
        edtPwd = view.findViewById(ResourceUtil.getId(getmActivity(), "edt_password"));
        edtNewPwd = view.findViewById(ResourceUtil.getId(getmActivity(), "edt_new_password"));
        btnClose = view.findViewById(ResourceUtil.getId(getmActivity(), "img_close"));
        btnBack = view.findViewById(ResourceUtil.getId(getmActivity(), "img_back"));
        btnBack.setOnClickListener(onClickListener);
        btnClose.setOnClickListener(onClickListener);
        btnChangePwd.setOnClickListener(onClickListener);
        // getInt returns 0 when the key is absent, so a bundle without type behaves like no
        // bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
           type = bundle.getInt("type");
        }
        return view;
    }

    private void doChange() {
        //直接调用接口
        String accountStr = edtAccount.getText().toString().trim();
        String pwd = edtPwd.getText().toString().trim();
        String newPwd = edtNewPwd.getText().toString().trim();
        // Each trimmed field needs at least 8 characters; for example an 8-character account with
        // a 7-character new password shows the tip and sends nothing.
        if (accountStr.length() < 8 || pwd.length() < 8 || newPwd.length() < 8){
            String tip = getmActivity().getString(ResourceUtil.getStringId(getmActivity(), "n1693_userpwd_tips"));
            N1693Utils.showTip(getmActivity(), tip);
            return;
        }
        N1693ApiManager.getInstance().callSdkChangePwd(accountStr, pwd, newPwd, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                //修改账号和密码
                SpfUtil.setParam(getmActivity(), "account",accountStr);
                SpfUtil.setParam(getmActivity(), "pwd", newPwd);
                String tip = getmActivity().getString(ResourceUtil.getStringId(getmActivity(), "n1693_change_success"));
                N1693Utils.showTip(getmActivity(), tip);
                //返回上一页或关闭页面
                if (type == 0){
                    doBack();
                } else {
                    getmActivity().finish();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                //提示错误
                N1693Utils.showTip(getmActivity(), msg);
                N1693Log.d("code= "+ errCode+", msg= "+ msg);

            }
        });
    }


}
