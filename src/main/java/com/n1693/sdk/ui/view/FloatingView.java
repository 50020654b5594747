package com.n1693.sdk.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.N1693LoginActivity;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.PixValue;
import com.n1693.sdk.util.ResourceUtil;

/**
 * The SDK's floating button, one for the app. It shows in the content view of the activity it is
 * attached to; a tap opens the account center.
 */
public class FloatingView {

    private static FloatingView instance;
    private ImageView mView;
    private FrameLayout mContainer;

    public static FloatingView get() {
        if (null == instance) instance = new FloatingView();
        return instance;
    }

    /**
     * Creates the button, with the float logo from init or the bundled one, and shows it in the
     * attached activity, if any.
     */
    public void add() {
        if (mView == null) {
            mView = new ImageView(N1693Utils.getApp());
            String floatLogoUrl = N1693LocalSaveHelper.getInstance().getFloatLogoUrl();
            if (TextUtils.isEmpty(floatLogoUrl)) {
                mView.setImageResource(ResourceUtil.getDrawableId(N1693Utils.getApp(), "n1693_float_logo"));
            } else {
                Glide.with(N1693Utils.getApp()).load(floatLogoUrl).into(mView);
            }
            mView.setOnClickListener(v -> {
                Intent intent = new Intent(mContainer.getContext(), N1693LoginActivity.class);
                intent.putExtra("startType", 11);
                mContainer.getContext().startActivity(intent);
            });
        }
        show();
    }

    /**
     * Takes the button away until the next add().
     */
    public void remove() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }

    /**
     * Shows the button in this activity, moving it from another one.
     */
    public void attach(Activity activity) {
        mContainer = activity.findViewById(android.R.id.content);
        show();
    }

    public void detach(Activity activity) {
        if (mContainer != null && mContainer == activity.findViewById(android.R.id.content)) {
            if (mView != null) {
                mContainer.removeView(mView);
            }
            mContainer = null;
        }
    }

    private void show() {
        if (mView == null || mContainer == null || mView.getParent() == mContainer) {
            return;
        }
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        int size = (int) PixValue.dip.valueOf(48);
        mContainer.addView(mView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }
}
