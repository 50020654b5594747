/*
 * Shows a welcome line with the saved account name right after login, and closes the host activity
 * on its own 1.5 seconds later. A Timer started in onCreateView performs the close, and onDestroy
 * cancels it so that it cannot fire after the fragment is gone.
 */
package com.n1693.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录成功页面，延时关闭
 */
public class LoginSuccessFragment extends BaseFragment {
    private ImageView imgLoginType;
    private Button btnAccountCenter;
    private Button btnSwitchAccount;
    private TextView tvAccount;
    /**
     * Created each time the view is built and cleared in onDestroy.
     */
    private Timer timer;
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Only the switch-account button reaches the logout callback; a tap on the
            // account-center button fails the first test and does nothing.
            if (view.getId() != btnAccountCenter.getId() && view.getId() == btnSwitchAccount.getId()){
                //退出登录,发起回调
                N1693LocalSaveHelper.getInstance().getN1693Callback().logoutSuccess();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_login_success_layout"), null);
        imgLoginType = view.findViewById(ResourceUtil.getId(getmActivity(), "img_login_type_logo"));
        btnAccountCenter = view.findViewById(ResourceUtil.getId(getmActivity(), "btn_admin_center"));
        btnSwitchAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "btn_switch_account"));
        tvAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_login_success_account"));
        // The name is the userName that setLoginInfo stored, appended to the welcome string.
        String account = getmActivity().getString(ResourceUtil.getStringId(getmActivity(), "n1693_welcome")) + N1693LocalSaveHelper.getInstance().getAccount();
        tvAccount.setText(account);
        btnAccountCenter.setOnClickListener(onClickListener);
        btnSwitchAccount.setOnClickListener(onClickListener);

        //延时关闭页面
        finishActivityDelay(1500);
        return view;
    }

    private void finishActivityDelay( int delay) {
        timer = new Timer();
        // The TimerTask runs on the Timer's own background thread, so finish is called from there
        // rather than from the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getmActivity().finish();
            }
        },  delay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops a close that is still pending; if the delay has already passed, cancel
        // only releases the timer.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
