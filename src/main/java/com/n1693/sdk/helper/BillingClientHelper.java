/*
 * Wraps Google Play Billing for one-time in-app products. init builds one shared client wired to
 * purchasesUpdatedListener and connects it; querySkuDetailsAsync then looks up a single product
 * and launches the purchase flow, tagged with the game order id. Each completed purchase is sent
 * to the SDK server and then consumed, and the game callback and analytics events fire from the
 * server's answer. The static client, connection flag and init activity are shared by all these
 * paths, so init must run before any purchase or consume, which otherwise throw.
 * queryPurchaseAsync stands apart and opens its own client to consume purchases left unconsumed.
 */
package com.n1693.sdk.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.bean.N1693Event;
import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.ui.N1693PayActivity;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClientHelper {
    /**
     * True only after a setup callback with OK, and reset by a disconnect; query and consume check
     * it to decide whether to reconnect first.
     */
    private static boolean mIsServiceConnected;
    /**
     * Created once by the first init call and reused afterwards by connectionService,
     * querySkuDetailsAsync and consumeAsync.
     */
    private static BillingClient billingClient;
    /**
     * Activity from the latest init call. The purchase listener uses it for tips, event logging
     * and the decision to finish N1693PayActivity, not the activity passed to
     * querySkuDetailsAsync.
     */
    private static Activity mActivity;

    public static void init(Activity activity) {
        // Later init calls keep the existing client and its listener, and only swap mActivity and
        // start another connection. The listener field is already set here because static field
        // initialisers run when the class loads.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        mActivity = activity;
        connectionService();
    }

    private static void connectionService() {
        if (billingClient == null) {
            // Thrown when a caller reaches billing before init; the query and consume methods
            // carry the same guard.
            throw new IllegalArgumentException("Please call init(); first!");
        }
        //step 1:连接Service
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A non-OK setup only logs and leaves the flag unchanged, so if it was false a
                // later query or consume attempts the connection again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    N1693Log.d("google connection ok");
                    mIsServiceConnected = true;
                } else {
                    N1693Log.d("connectionService = " + billingResult.getResponseCode());
                    N1693Log.d("connectionService = " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next query or consume call connectionService again.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * 调起谷歌支付
     *
     * @param activity
     * @param productId
     */
    public static void querySkuDetailsAsync(Activity activity, String productId, String orderId) {
        if (billingClient == null) {
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");
        }
        // startConnection returns before setup finishes, so the product query below is issued in
        // this same call rather than after the reconnect completes.
        if (!mIsServiceConnected) {
            connectionService();
        }
        //step 2:获取在线商品,productId为Google Play 商品 ID
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Only one INAPP product is requested, so only its details are expected back.
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        N1693Log.d("productId = " + productId);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        N1693Log.d("billingResult  " + billingResult.getResponseCode());
                        N1693Log.d("ProductDetails.size = " + productDetailsList.size());
                        // A non-empty list launches the flow with its first entry. An id that Play
                        // does not return gives an empty list, and then only a tip is shown, with
                        // no callback to the game.
                        if (productDetailsList.size() > 0) { //获取到productDetails,调起谷歌支付
                            ProductDetails productDetails = productDetailsList.get(0);

                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    new ArrayList<>();
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build()
                            );
                            // The result of the flow does not come back here; Google Play delivers
                            // it to purchasesUpdatedListener.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    //此字段为透传参数,存游戏订单ID,原样返回
                                    .setObfuscatedAccountId(orderId)
                                    .build();
                            // Launch the billing flow
                            billingClient.launchBillingFlow(activity, billingFlowParams);
                        } else {
                            N1693Utils.showTip(activity, "productId is error!");
                        }
                    }
                }
        );

    }

    /**
     * Implement a listener for purchase updates
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // Only an OK result with a purchase list goes to the server; each purchase is
                    // reported on its own, with its original JSON as the payload.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        N1693Log.d("google pay success!");
                        for (Purchase purchase : purchases) {
                            N1693Log.d("purchase = " + purchase.getOriginalJson());
                            // Consumption waits for the server's answer on both outcomes, so a
                            // purchase whose request gets no answer stays unconsumed until
                            // queryPurchaseAsync finds it.
                            N1693ApiManager.getInstance().callSdkPayResult(purchase.getOriginalJson(), new N1693RequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    //先消耗掉订单
                                    consumeAsync(purchase);
                                    //通知游戏侧支付成功
                                    N1693LocalSaveHelper.getInstance().getN1693Callback().paySuccess();
                                    try {
                                        // data must be the server's JSON text; optInt yields 0 for
                                        // a missing isPayThree or isFirstPay, so the matching
                                        // events are then not sent.
                                        JSONObject json = new JSONObject((String) data);
                                        int isPayThird = json.optInt("isPayThree");
                                        int isFirstPay = json.optInt("isFirstPay");
                                        // Without a stored PayInfo the purchase and amount events
                                        // are skipped, but the third-purchase and first-purchase
                                        // checks below still run.
                                        PayInfo payInfo = N1693LocalSaveHelper.getInstance().getPayInfo();
                                        if (payInfo != null) {
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("action_time", System.currentTimeMillis());
                                            // transaction_id is the locally stored order number,
                                            // which GameSdkHelper forwards as the AppsFlyer
                                            // content id and the Singular orderId.
                                            map.put("transaction_id", N1693LocalSaveHelper.getInstance().getOrderNo());
                                            // Only currency code 2 adds currency as USD; any other
                                            // code leaves the key out of the map.
                                            if (payInfo.getCurrency() == 2) {
                                                map.put("currency", "USD");
                                            }
                                            map.put("value", payInfo.getAmount());
                                            N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase, map);
                                            // At most one amount event follows the generic
                                            // purchase: 4.99 logs purchase and then purchase_4.99,
                                            // while an amount such as 1.99 logs purchase alone.
                                            if(payInfo.getAmount() == 0.99){
                                                N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase_099, null);
                                            }else if(payInfo.getAmount() == 4.99){
                                                N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase_499, null);
                                            }else if(payInfo.getAmount() == 9.99){
                                                N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase_999, null);
                                            }
                                        }
                                        if (isPayThird == 1) {
                                            //第三次充值 上报事件
                                            N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase_3rd, null);
                                        }
                                        // The first-purchase check is independent of the
                                        // third-purchase flag, so one server answer can send both
                                        // events.
                                        if(isFirstPay == 1){
                                            N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.first_purchase, null);
                                        }
                                        //发起支付的activity如果 是我们自己的透明的activity,那就手动要关闭
                                        if (mActivity.getClass().getName().equals(N1693PayActivity.class.getName())) {
                                            mActivity.finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    N1693Utils.showTip(mActivity, message);
                                    //先消耗掉订单
                                    consumeAsync(purchase);
                                    N1693LocalSaveHelper.getInstance().getN1693Callback().payFailure(code, message);
                                }
                            });

                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Handle an error caused by a user cancelling the purchase flow.
                    } else {
                        // Handle any other error codes.
                        N1693Log.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                        // Cancellation and other errors reach no game callback; any code other
                        // than OK and USER_CANCELED is only logged.
                        N1693Log.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());
                    }
                }
            };

    /**
     * Consumes one purchase on the shared client so the same product can be bought again. Like the
     * query, it may start a reconnect and still send its request at once.
     */
    private static void consumeAsync(Purchase purchase) {
        if (billingClient == null) {
            throw new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
        }
        // Check that the service is connected
        if (!mIsServiceConnected) {
            connectionService();
        }

        // The purchase token alone identifies what to consume.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The consume outcome is only logged; a failure is not retried here and leaves the
                // purchase for queryPurchaseAsync to pick up.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    N1693Log.d("消耗成功！");
                } else {
                    N1693Log.d("onConsumeResponse billingResult code = " + billingResult.getResponseCode());
                    N1693Log.d("onConsumeResponse billingResult msg = " + billingResult.getDebugMessage());
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 进入游戏后,先检测google服务器有无有未处理的订单,有的话先消耗掉
     *
     * @param activity
     */
    public static void queryPurchaseAsync(Activity activity) {
        // A local client separate from the shared static one, so this startup check works without
        // init. Its listener takes no action on OK updates and only logs codes other than OK and
        // USER_CANCELED.
        BillingClient billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {

                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            // Handle an error caused by a user cancelling the purchase flow.
                        } else {
                            // Handle any other error codes.
                            N1693Log.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                            N1693Log.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());
                        }
                    }
                })
                .enablePendingPurchases()
                .build();

        // Purchases are queried only inside the setup callback after the connection reports OK;
        // any other setup result ends the check silently.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            // Each unconsumed INAPP purchase is consumed directly, without the
                            // server report that purchasesUpdatedListener makes, so no game
                            // callback or analytics event follows.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases.size() > 0) { //代表有未处理的订单
                                //进行消耗订单处理
                                for (Purchase purchase : purchases) {
                                    ConsumeParams consumeParams =
                                            ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();

                                    ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // Handle the success of the consume operation.
                                                N1693Log.d("消耗成功！");
                                            } else {
                                                N1693Log.d("onConsumeResponse billingResult code = " + billingResult.getResponseCode());
                                                N1693Log.d("onConsumeResponse billingResult msg = " + billingResult.getDebugMessage());
                                            }
                                        }
                                    };
                                    // Consumes on the local client; the result is only logged.
                                    billingClient.consumeAsync(consumeParams, consumeResponseListener);
                                }
                            }
                        }
                    };
                    //查询 消耗品 当前账户尚未被消耗的一次性商品
                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
                    billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
                }
            }

            // A disconnect here is ignored and the check is not retried.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

}
