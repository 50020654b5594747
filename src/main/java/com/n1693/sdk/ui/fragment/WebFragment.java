/*
 * Shows the privacy policy or the user agreement in a WebView, chosen by an int "type" argument,
 * with a back button that pops the fragment back stack.
 */
package com.n1693.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.util.ResourceUtil;

public class WebFragment extends BaseFragment{
    private WebView mWebView;
    private TextView tvTitle;
    private ImageView imgBack;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(),"n1693_webview"),null);
        tvTitle = view.findViewById(ResourceUtil.getId(getmActivity(),"tv_title"));
        mWebView = view.findViewById(ResourceUtil.getId(getmActivity(),"jto_webview"));
        // The caller has to set the arguments. getInt returns 0 for a missing key, and any type
        // other than 1 or 2 leaves the title unset and loads no page.
        int type = getArguments().getInt("type");
        if (type == 1) {//隐私政策
            tvTitle.setText(ResourceUtil.getStringId(getmActivity(),"n1693_privacy_policy_title"));
            mWebView.loadUrl(N1693LocalSaveHelper.getInstance().getPrivacyPolicyUrl());
        }else if(type == 2){//用户协议
            tvTitle.setText(ResourceUtil.getStringId(getmActivity(),"n1693_user_agreement_title"));
            mWebView.loadUrl(N1693LocalSaveHelper.getInstance().getUserArgeementUrl());
        }

        imgBack = view.findViewById(ResourceUtil.getId(getmActivity(),"img_back"));
        imgBack.setOnClickListener(mOnClickListener);

        // The URL is loaded in the same view and true is returned, so link taps stay inside this
        // page instead of going to another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        return view;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(imgBack.getId() == view.getId()){
                // Popping the back stack returns to the screen that added this fragment with
                // addToBackStack.
                getmActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
}
