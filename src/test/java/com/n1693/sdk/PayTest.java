/*
 * Tests the SDK's payment paths from a game that has logged in through SdkTestBase. Google Play
 * purchases go through the billing stub, whose purchase flow pays only after
 * setNextPurchaseForTest. Games offered more than one pay type get the N1693PayActivity chooser
 * instead. Each test checks the game's pay callbacks, the orders and notifications the server
 * recorded, the consume lines logged under Billing and the Firebase event counts.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.n1693.sdk.helper.BillingClientHelper;
import com.n1693.sdk.helper.GameSdkHelper;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.N1693PayActivity;
import com.veldetro.tales.game.ExampleGameActivity;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PayTest extends SdkTestBase {

    /**
     * A purchase for product gems with the given token and an empty signature, enough for the stub
     * billing flow to deliver.
     */
    private static Purchase purchase(String token) throws JSONException {
        return new Purchase("{\"productId\":\"gems\",\"purchaseToken\":\"" + token + "\"}", "");
    }

    private static N1693PayActivity openPayScreen(ExampleGameActivity game) {
        return openScreen(game, N1693PayActivity.class);
    }

    /**
     * Counts Firebase log lines whose first word is exactly this event name.
     */
    private long count(String event) {
        return events("Firebase").stream().filter(event::equals).count();
    }

    @Test
    public void payWithOneTypeBuysNotifiesConsumesAndReports() throws Exception {
        ExampleGameActivity game = loggedIn();
        // Three purchases in turn; each one waits until the paySuccess count reaches i before the
        // next flow is set.
        for (int i = 1; i <= 3; i++) {
            BillingClient.setNextPurchaseForTest(purchase("token-" + i));
            game.buy("gems", 0.99);
            // A final copy of i for the lambda below.
            int paid = i;
            waitFor(() -> game.received.stream().filter("paySuccess"::equals).count() == paid);
            assertEquals(i, game.received.stream().filter("paySuccess"::equals).count());
        }
        // Every purchase made one order and one Google notify, and the last notify carries
        // token-3.
        List<java.util.Map<String, String>> notified = server.calls("/pay/gg_notify");
        assertEquals(3, notified.size());
        assertEquals(server.calls("/data/pay_handler").size(), 3);
        assertTrue(notified.get(2).get("purchase").contains("token-3"));
        // Consuming is posted, so the last consume may still be pending here.
        waitFor(() -> logs("Billing").contains("consume token-3"));
        assertTrue(logs("Billing").containsAll(List.of("consume token-1", "consume token-2", "consume token-3")));
        assertEquals(3, count("purchase"));
        assertEquals(3, count("purchase_0.99"));
        // first_purchase and purchase_3rd are each logged once over the three purchases.
        assertEquals(1, count("first_purchase"));
        assertEquals(1, count("purchase_3rd"));
    }

    @Test
    public void anOrderWithoutAdsIdIsStillSigned() throws Exception {
        ExampleGameActivity game = loggedIn();
        // Without a Google Ads id, the order request must still carry a valid signature.
        N1693LocalSaveHelper.getInstance().setGoogleAdsId(null);
        BillingClient.setNextPurchaseForTest(purchase("token-n"));
        game.buy("gems", 0.99);
        received(game, "paySuccess");
        assertEquals("true", server.calls("/data/pay_handler").get(0).get("sign_ok"));
    }

    @Test
    public void anUnpaidFlowReportsNothing() throws Exception {
        ExampleGameActivity game = loggedIn();
        // No purchase is set, so the stub flow answers BILLING_UNAVAILABLE; the order is still
        // created, yet nothing may be notified or reported.
        game.buy("gems", 4.99);
        waitFor(() -> !server.calls("/data/pay_handler").isEmpty());
        // Leaves time for late responses and runs queued main-looper work before checking.
        Thread.sleep(200);
        idle();
        assertTrue(server.calls("/pay/gg_notify").isEmpty());
        assertFalse(game.received.stream().anyMatch(s -> s.startsWith("pay")));
    }

    @Test
    public void aRefusedNotifyIsConsumedAndAPayFailure() throws Exception {
        ExampleGameActivity game = loggedIn();
        // Initialises billing and presets product and order, so doGooglePay runs without game.buy,
        // for an order the server does not know.
        BillingClientHelper.init(game);
        BillingClient.setNextPurchaseForTest(purchase("token-x"));
        N1693LocalSaveHelper.getInstance().setProductId("gems");
        N1693LocalSaveHelper.getInstance().setOrderNo("no-such-order");
        GameSdkHelper.doGooglePay(game, "gems", "no-such-order");
        assertEquals("payFailure 1007 Order not found.", received(game, "payFailure"));
        assertEquals("Order not found.", toast());
        // The refused purchase is still consumed.
        assertTrue(logs("Billing").contains("consume token-x"));
        assertFalse(game.received.contains("paySuccess"));
    }

    @Test
    public void aRefusedOrderIsAPayFailureOnBothPayPaths() throws Exception {
        ExampleGameActivity game = loggedIn();
        // An unknown uid makes the server refuse the order with 1006.
        N1693LocalSaveHelper.getInstance().setUid("404");
        game.buy("gems", 0.99);
        assertEquals("payFailure 1006 Unknown user, please log in again.", received(game, "payFailure"));
        // With types 0 and 1, the buy opens the chooser, and both buttons must end in the same
        // refusal.
        N1693LocalSaveHelper.getInstance().setPayTypeJsonArray(new org.json.JSONArray("[{\"type\":0},{\"type\":1}]"));
        for (String button : List.of("imgbtn_google_pay", "imgbtn_catapplut")) {
            game.received.clear();
            game.buy("gems", 0.99);
            click(openPayScreen(game), button);
            assertEquals("payFailure 1006 Unknown user, please log in again.", received(game, "payFailure"));
        }
        // The unknown-user refusal reaches the game only as a pay failure.
        assertFalse(game.received.stream().anyMatch(s -> s.startsWith("loginFailure")));
    }

    @Test
    public void payWithSeveralTypesOffersEachChannel() throws Exception {
        server.setPayTypes(0, 1);
        ExampleGameActivity game = loggedIn();
        game.buy("gems", 4.99);
        N1693PayActivity screen = openPayScreen(game);
        // The amount is shown behind a fullwidth dollar sign.
        assertEquals("\uff044.99", ((TextView) view(screen, "tv_money")).getText().toString());
        click(screen, "imgbtn_catapplut");
        waitFor(screen::isFinishing);
        // Type 1 finishes the chooser and has the game start an activity for a result, with
        // request code 10003, on the server's bill page for this order.
        ShadowActivity.IntentForResult bill = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(10003, bill.requestCode);
        String orderId = N1693LocalSaveHelper.getInstance().getOrderNo();
        assertEquals(server.url() + "/bill/" + orderId, bill.intent.getDataString());
        assertEquals("1", server.calls("/data/pay_handler").get(0).get("payType"));

        game.buy("gems", 4.99);
        N1693PayActivity google = openPayScreen(game);
        BillingClient.setNextPurchaseForTest(purchase("token-g"));
        click(google, "imgbtn_google_pay");
        received(game, "paySuccess");
        assertTrue(google.isFinishing());
        // Only the Google path paid, so purchase_4.99 is logged once.
        assertEquals(1, events("Firebase").stream().filter("purchase_4.99"::equals).count());

        game.buy("gems", 4.99);
        N1693PayActivity closing = openPayScreen(game);
        // Closing asks for confirmation in a popup, and confirming finishes the screen.
        click(closing, "img_close");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(com.n1693.sdk.util.ResourceUtil.getId(app, "btn_confirm")).performClick();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void payTypesDecideWhichButtonsShow() throws Exception {
        server.setPayTypes(1, 5);
        ExampleGameActivity game = loggedIn();
        game.buy("gems", 0.99);
        N1693PayActivity screen = openPayScreen(game);
        // With types 1 and 5, the type-1 button shows and the Google button, type 0, is hidden.
        assertEquals(View.VISIBLE, view(screen, "imgbtn_catapplut").getVisibility());
        assertEquals(View.GONE, view(screen, "imgbtn_google_pay").getVisibility());
    }
}
