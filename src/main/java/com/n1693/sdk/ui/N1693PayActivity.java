/*
 * Shows the payment choice for the PayInfo stored in N1693LocalSaveHelper, with the amount on top
 * and buttons only for the pay types the stored list names. A click records the chosen pay type
 * and asks the server to create an order. Depending on the choice, it either hands the product and
 * order number to Google Play billing through GameSdkHelper or opens the order's bill URL. Closing
 * goes through a confirmation popup that is built once and then cached.
 */
package com.n1693.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.helper.BillingClientHelper;
import com.n1693.sdk.helper.GameSdkHelper;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.PixValue;
import com.n1693.sdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class N1693PayActivity extends Activity {

    private TextView tvMoney;
    private ImageView imgClose;

    /**
     * Anchor for the exit popup; if the layout lacks it, the close button finishes at once.
     */
    private LinearLayout llWindow;
    /**
     * Built on first use by getPopwindow and reused afterwards.
     */
    private PopupWindow window;
    private View contentView;
    private ImageButton imgBtnCatapplut;
    private ImageButton imgBtnGooglePay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "n1693_pay_layout"), null);
        setContentView(contentView);
        llWindow = contentView.findViewById(ResourceUtil.getId(this, "ll_window"));
        imgClose = contentView.findViewById(ResourceUtil.getId(this, "img_close"));
        imgBtnCatapplut = contentView.findViewById(ResourceUtil.getId(this, "imgbtn_catapplut"));
        imgBtnGooglePay = contentView.findViewById(ResourceUtil.getId(this, "imgbtn_google_pay"));
        // Each entry's "type" reveals one button: 0 shows Google Pay and 1 shows imgBtnCatapplut,
        // and other types are skipped. With a null or empty array neither button is touched, so
        // the layout's own visibility applies.
        JSONArray jsonArray = N1693LocalSaveHelper.getInstance().getPayTypeJsonArray();
        if(jsonArray != null && jsonArray.length() > 0) {
            for (int i =0; i < jsonArray.length(); i++) {
                try {
                    // Each element is re-parsed from its string form; a malformed element ends
                    // onCreate with a RuntimeException.
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    int type = jsonObject.optInt("type");
                    if(type == 0) {
                        imgBtnGooglePay.setVisibility(View.VISIBLE);
                    } else if (type == 1) {
                        imgBtnCatapplut.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        tvMoney = contentView.findViewById(ResourceUtil.getId(this, "tv_money"));
        // The amount is shown after a fixed symbol character, so an amount of 4.99 displays as
        // that symbol followed by 4.99. getPayInfo must be non-null when this screen opens.
        String amount = "\uff04" + N1693LocalSaveHelper.getInstance().getPayInfo().getAmount() ;
        tvMoney.setText(amount);
        imgClose.setOnClickListener(mOnClickListener);
        imgBtnCatapplut.setOnClickListener(mOnClickListener);
        imgBtnGooglePay.setOnClickListener(mOnClickListener);

    }

    /**
     * One listener serves all three buttons by comparing view ids.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == imgClose.getId()) {
                if(llWindow != null) {
                    getPopwindow().showAtLocation(llWindow, Gravity.CENTER,0, 0);
                }else {
                    finish();
                }
            } else if(v.getId() == imgBtnCatapplut.getId()) {
                // The pay type is stored before the request, because the order callback reads it
                // back: 1 on this path and 0 for Google Pay.
                N1693LocalSaveHelper.getInstance().setPayType(1);
                doCatapplut();
            } else if(v.getId() == imgBtnGooglePay.getId()) {
                N1693LocalSaveHelper.getInstance().setPayType(0);
                doGooglePay();
            }
        }
    };

    private void doGooglePay() {
        // The billing helper is initialised before the order request, so it is set up before
        // GameSdkHelper.doGooglePay runs in the callback.
        BillingClientHelper.init(this);
        final PayInfo payInfo = N1693LocalSaveHelper.getInstance().getPayInfo();
        N1693Log.d("payInfo = " + payInfo.toString());
        N1693ApiManager.getInstance().callSdkCreateOrder(payInfo, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String)result);
                    // The server's "id" becomes the order number. It and the product id are stored
                    // on N1693LocalSaveHelper before the purchase starts and are also passed to it
                    // directly.
                    String orderNo = jsonObject.optString("id") ;
                    N1693LocalSaveHelper.getInstance().setOrderNo(orderNo);
                    N1693LocalSaveHelper.getInstance().setProductId(payInfo.getProductId());
                    GameSdkHelper.doGooglePay(N1693PayActivity.this,payInfo.getProductId(), orderNo);
                } catch (JSONException e) {
                    // A parse failure is only printed; neither the purchase nor payFailure
                    // follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                N1693Utils.showTip(N1693PayActivity.this, error);
                N1693LocalSaveHelper.getInstance().getN1693Callback().payFailure(errorCode, error);
            }
        });
    }

    private void doCatapplut() {
        final PayInfo payInfo = N1693LocalSaveHelper.getInstance().getPayInfo();
        N1693Log.d("payInfo = " + payInfo.toString());
        N1693ApiManager.getInstance().callSdkCreateOrder(payInfo, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String)result);
                    String orderNo = jsonObject.optString("id") ;
                    N1693LocalSaveHelper.getInstance().setOrderNo(orderNo);
                    N1693LocalSaveHelper.getInstance().setProductId(payInfo.getProductId());
                    // A non-empty createBillUrl is opened as a view intent; an empty or missing
                    // one takes the fallback below.
                    String createBillUrl = jsonObject.optString("createBillUrl");
                    if (!TextUtils.isEmpty(createBillUrl)) {
                        Intent open = new Intent(Intent.ACTION_VIEW);
                        open.setData(Uri.parse(createBillUrl));
                        // If the wallet package is installed and the stored pay type is 1, the
                        // intent is pinned to that package; otherwise any app able to view the URL
                        // can take it.
                        if (isAppCoinsWalletInstalled(N1693PayActivity.this) && N1693LocalSaveHelper.getInstance().getPayType() == 1) {
                            open.setPackage("com.appcoins.wallet");
                        }
                        // This activity finishes first, and the bill page is started from the host
                        // activity kept in N1693LocalSaveHelper with request code 10003, so the
                        // result goes to that activity and not to this closing one.
                        finish();
                        N1693LocalSaveHelper.getInstance().getActivity().startActivityForResult(open, 10003);
                    } else {
                        // Without a bill URL, pay type 0 goes through doGooglePay, which creates a
                        // second order; any other type only shows a tip.
                        if (N1693LocalSaveHelper.getInstance().getPayType() == 0 ) {
                            doGooglePay();
                        } else {
                            N1693Utils.showTip(N1693PayActivity.this,"request payment error!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                N1693Utils.showTip(N1693PayActivity.this, error);
                N1693LocalSaveHelper.getInstance().getN1693Callback().payFailure(errorCode, error);
            }
        });
    }

    private static boolean isAppCoinsWalletInstalled(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Returns true only when some activity resolves a bare ACTION_VIEW intent and the package
        // manager finds the wallet package. A NameNotFoundException or no resolver gives false.
        ResolveInfo resolveInfo = activity.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            try {
                PackageManager pm = activity.getApplicationContext().getPackageManager();
                pm.getPackageInfo("com.appcoins.wallet", PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private PopupWindow getPopwindow() {
        // The popup is built once; later calls return the cached instance with its listeners.
        if(this.window != null) {
            return this.window;
        }
        // 获取退出确认布局的视图
        View popupWindow_view = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "n1693_exit_dialog"), null);
        // 创建PopupWindow实例
        window = new PopupWindow(popupWindow_view);
        // Touching outside the popup can dismiss it, which works like cancel.
        window.setOutsideTouchable(true);

        Button btnCancel = popupWindow_view.findViewById(ResourceUtil.getId(this, "btn_cancel"));
        Button btnConfirm = popupWindow_view.findViewById(ResourceUtil.getId(this, "btn_confirm"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses the popup before finishing, so it does not outlive the
                // activity's window.
                window.dismiss();
                finish();
            }
        });

        // Sizes are given in dip and converted to pixels by PixValue, 190 wide by 130 high, then
        // truncated to int.
        int height = (int) PixValue.dip.valueOf(130);
        int width = (int) PixValue.dip.valueOf(190);

        this.window.setHeight(height);
        this.window.setWidth(width);
        return this.window;
    }
}
