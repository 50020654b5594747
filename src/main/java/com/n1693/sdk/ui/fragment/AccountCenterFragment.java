/*
 * Shows the account center for the signed-in user. When the view is built it reads the uid, the kf
 * URL and the login type from N1693LocalSaveHelper, then routes every tap through one shared click
 * listener. The switch button logs out by closing the host activity, blanking uid and token in
 * both SharedPreferences and the helper, re-attaching the floating view when it is enabled, and
 * firing logoutSuccess. The change-password arrow swaps in ChangePasswordFragment on the back
 * stack, while close and the hardware back key both finish the whole activity.
 */
package com.n1693.sdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.view.FloatingView;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

import java.util.Objects;

public class AccountCenterFragment extends BaseFragment {

    private LinearLayout llKf;
    private TextView tvUid;
    private ImageView imgSwitch;
    private ImageView imgClose;
    private ImageView imgKfArrow;
    private ImageView imgChangePwdArrow;
    private ImageView imgCopyUid;
    /**
     * Read once in onCreateView; the copy action reads the TextView instead, so it copies whatever
     * text is currently shown.
     */
    private String uid;
    /**
     * Read once in onCreateView; an empty or null value makes the kf arrow show a tip instead of
     * opening a browser.
     */
    private String kfUrl;
    private LinearLayout llChangePwd;
    private ImageView imgChangePwdLine;
    private ImageView imgKfLine;
    /**
     * One listener serves all five clickable views and picks the action by comparing view ids.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (view.getId() == imgCopyUid.getId()){
                String uid = tvUid.getText().toString().trim();
                N1693Utils.copy(getmActivity(), uid);
            } else if (view.getId() == imgSwitch.getId()){
                // finish() does not stop this method, so the clearing steps and the callback below
                // still run before the activity goes away.
                getmActivity().finish();
                //退出登录清楚相关数据
                SpfUtil.setParam(getmActivity(), "uid", "");
                SpfUtil.setParam(getmActivity(), "token", "");
                N1693LocalSaveHelper.getInstance().setToken("");
                N1693LocalSaveHelper.getInstance().setUid("");
                //清除之前的悬浮view
                if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0){
                    FloatingView.get().remove();
                    //添加新的悬浮view
                    if (N1693Sdk.getInstance().mActivity != null){
                        FloatingView.get().attach(N1693Sdk.getInstance().mActivity);
                    }
                }
                //退出登录成功
                N1693LocalSaveHelper.getInstance().getN1693Callback().logoutSuccess();
            } else if (view.getId() == imgClose.getId()){
                getmActivity().finish();
            } else if (view.getId() == imgChangePwdArrow.getId()){
                //跳转修改密码
                doChangePwd();
            } else if (view.getId() == imgKfArrow.getId()){
                if (TextUtils.isEmpty(kfUrl)){
                    N1693Utils.showTip(getmActivity(), getmActivity().getString(ResourceUtil.getStringId(getmActivity(), "n1693_domian_close")));
                } else {
                    // Any non-empty string is handed to the system as a view intent; startActivity
                    // throws ActivityNotFoundException if no app can handle it.
                    Uri uri = Uri.parse(kfUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getmActivity().startActivity(intent);
                }

            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent and ignores the container argument; layout and view ids are
        // looked up by name through ResourceUtil at run time.
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_account_center_layout"), null);
        //初始化组件
        tvUid = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_uid"));
        imgCopyUid = view.findViewById(ResourceUtil.getId(getmActivity(), "img_copy_uid"));
        imgSwitch = view.findViewById(ResourceUtil.getId(getmActivity(), "img_switch"));
        imgClose = view.findViewById(ResourceUtil.getId(getmActivity(), "img_close"));
        imgKfArrow = view.findViewById(ResourceUtil.getId(getmActivity(), "img_kf_arrow"));
        imgChangePwdArrow = view.findViewById(ResourceUtil.getId(getmActivity(), "img_change_pwd_arrow"));
        imgKfLine = view.findViewById(ResourceUtil.getId(getmActivity(), "img_kf_line"));
        llKf = view.findViewById(ResourceUtil.getId(getmActivity(), "ll_kf"));
        imgChangePwdLine = view.findViewById(ResourceUtil.getId(getmActivity(), "img_change_pwd_line"));
        llChangePwd = view.findViewById(ResourceUtil.getId(getmActivity(), "ll_change_pwd"));

        // Taps are wired to the arrow icons themselves, so the row containers do not trigger these
        // actions.
        imgChangePwdArrow.setOnClickListener(mOnClickListener);
        imgKfArrow.setOnClickListener(mOnClickListener);
        imgCopyUid.setOnClickListener(mOnClickListener);
        imgSwitch.setOnClickListener(mOnClickListener);
        imgClose.setOnClickListener(mOnClickListener);
        uid = N1693LocalSaveHelper.getInstance().getUid();
        if (!TextUtils.isEmpty(uid))
            tvUid.setText(uid);
        kfUrl = N1693LocalSaveHelper.getInstance().getKfUrl();
        // Only loginType 1, which setLoginInfo labels "user", keeps the change-password row; types
        // 2 and 3 or an unset 0 hide both the row and its line image.
        if (N1693LocalSaveHelper.getInstance().getLoginType() != 1){
            imgChangePwdLine.setVisibility(View.GONE);
            llChangePwd.setVisibility(View.GONE);
        }
        return view;
    }

    private void doChangePwd() {
        // Only the container's id is used; the transaction finds the view with that id in the
        // activity's own hierarchy.
        FrameLayout contentLayout = getContentLayout();
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle bundle = new Bundle();
        // type 1 makes ChangePasswordFragment finish the activity after a successful change
        // instead of popping back here.
        bundle.putInt("type", 1);
        changePasswordFragment.setArguments(bundle);
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), changePasswordFragment).addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置根布局组件能获取焦点
        Objects.requireNonNull(getView()).setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on ACTION_DOWN closes the whole activity rather than popping the back
                // stack; returning true consumes it, while other keys and actions pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN&& keyCode == KeyEvent.KEYCODE_BACK) {
                    getmActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }
}
