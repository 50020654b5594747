/*
 * Covers app start and init. At app start the Application is stored, analytics channels start with
 * keys from the asset config, and an advertising id is fetched. A successful init consumes
 * leftover purchases, saves the server's page URLs and pay types, sends a correctly signed request
 * and logs an active event. A failed init reaches the game as initFailure -1 with a toast.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.util.N1693Utils;
import com.veldetro.tales.game.ExampleGameActivity;

import java.util.List;

import org.junit.Test;

public class AppStartAndInitTest extends SdkTestBase {

    @Test
    public void appStartSetsUpTheServices() throws Exception {
        assertEquals(app, N1693Utils.getApp());
        // Keys are read from the same asset config the SDK uses, so the test does not depend on
        // their values.
        assertTrue(logs("Singular").contains("init " + N1693Utils.getN1693ConfigByKey(app, "singular_apikey")));
        assertTrue(logs("AppsFlyer").contains("init " + N1693Utils.getN1693ConfigByKey(app, "af_dev_key")));
        assertTrue(logs("AppsFlyer").contains("start"));
        assertFalse(logs("Facebook").isEmpty());
        // The advertising id arrives asynchronously, so the test waits before asserting on it.
        waitFor(() -> !N1693LocalSaveHelper.getInstance().getGoogleAdsId().isEmpty());
        assertFalse(N1693LocalSaveHelper.getInstance().getGoogleAdsId().isEmpty());
    }

    @Test
    public void initStoresTheServerSettingsAndSucceeds() throws Exception {
        // Waits for the ad id first, so init runs after it has been saved.
        waitFor(() -> !N1693LocalSaveHelper.getInstance().getGoogleAdsId().isEmpty());
        // A purchase left in the billing client must be consumed during init, as the Billing log
        // then shows.
        BillingClient.setLeftoverPurchasesForTest(List.of(new Purchase("{\"purchaseToken\":\"left-over\"}", "")));
        ExampleGameActivity game = startGame();
        // initSuccess must be the first callback, ahead of the login it triggers.
        assertEquals("initSuccess", game.received.get(0));
        assertTrue(logs("Billing").contains("consume left-over"));
        N1693LocalSaveHelper saved = N1693LocalSaveHelper.getInstance();
        assertEquals(server.url() + "/page/customer_service", saved.getKfUrl());
        assertEquals(server.url() + "/page/privacy_policy", saved.getPrivacyPolicyUrl());
        assertEquals(server.url() + "/page/user_agreement", saved.getUserArgeementUrl());
        assertEquals(1, saved.getPayTypeJsonArray().length());
        // The server records whether the init request's sign checked out; "true" means the SDK's
        // signing matched.
        assertEquals("true", server.calls("/user/init").get(0).get("sign_ok"));
        assertTrue(events("Firebase").contains("active"));
    }

    @Test
    public void aFailedInitShowsATipAndTellsTheGame() throws Exception {
        // Without the ad-switch part of the server's reply, init fails with code -1; with the
        // server stopped, the message is exactly "request data fail!" and also shows as a toast.
        server.dropAdSwitch();
        assertTrue(startGame().received.get(0).startsWith("initFailure -1 "));
        server.stop();
        ExampleGameActivity game = startGame();
        assertEquals("initFailure -1 request data fail!", game.received.get(0));
        assertEquals("request data fail!", toast());
    }
}
