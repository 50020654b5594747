/*
 * Calls a game makes after start: role upload, exit, custom events, purchase revenue, server ad
 * switches and lifecycle forwarding. Each test starts the example game and checks the effect
 * through the server's recorded requests, the events and log lines each analytics channel
 * received, or the game's received callbacks.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.veldetro.tales.game.ExampleGameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

public class GameCallsTest extends SdkTestBase {

    @Test
    public void uploadRoleLogsTheRoleAndLevelEventsAndUploads() throws Exception {
        ExampleGameActivity game = loggedIn();
        // One creation and two level-ups, the second to a lower level than the first.
        game.uploadRole(1, "1");
        game.uploadRole(3, "10");
        game.uploadRole(3, "5");
        // Uploads are asynchronous and can arrive in any order, hence the wait and the comparison
        // as a set.
        waitFor(() -> server.calls("/user/upload_role").size() == 3);
        Set<String> uploads = server.calls("/user/upload_role").stream()
                .map(call -> call.get("type") + ":" + call.get("roleLevel")).collect(Collectors.toSet());
        assertEquals(Set.of("1:1", "3:10", "3:5"), uploads);
        List<String> firebase = events("Firebase");
        // Every upload reaches the server, but only one level event is logged, for level 10; the
        // later upload at level 5 adds none.
        assertTrue(firebase.contains("role"));
        assertTrue(firebase.contains("level_achieved_10"));
        assertEquals(1, firebase.stream().filter(e -> e.startsWith("level_achieved_")).count());
    }

    @Test
    public void exitLeavesItToTheGame() throws Exception {
        ExampleGameActivity game = startGame();
        // The example game forwards back to exit, and the SDK must leave the exiting to the game
        // through onNoUiExit.
        game.onBackPressed();
        assertEquals("onNoUiExit", game.received.get(game.received.size() - 1));
    }

    @Test
    public void eventsReachEveryChannelUnderItsOwnNames() throws Exception {
        ExampleGameActivity game = startGame();
        // HashMap copies of Map.of, so the parameters handed to the SDK are mutable.
        N1693Sdk.getInstance().logEvent(game, 0, "complete_registration", new HashMap<>(Map.of("login_type", "user")));
        N1693Sdk.getInstance().logEvent(game, 0, "mobile_tutorial_completion", null);
        N1693Sdk.getInstance().logEvent(game, 0, "giftcode", null);
        // Standard names are renamed per channel, e.g. complete_registration becomes
        // fb_mobile_complete_registration, af_complete_registration and sng_complete_registration,
        // while an unknown name such as giftcode passes through unchanged.
        assertTrue(events("Firebase").containsAll(List.of("complete_registration", "mobile_tutorial_completion", "giftcode")));
        assertTrue(events("Facebook").containsAll(List.of("fb_mobile_complete_registration", "fb_mobile_tutorial_completion", "giftcode")));
        assertTrue(events("AppsFlyer").containsAll(List.of("af_complete_registration", "af_tutorial_completion", "giftcode")));
        assertTrue(events("Singular").containsAll(List.of("sng_complete_registration", "sng_tutorial_complete", "giftcode")));
        // The parameters must travel with the renamed Singular event.
        assertTrue(logs("Singular").stream().anyMatch(m -> m.startsWith("sng_complete_registration") && m.contains("login_type=user")));
    }

    @Test
    public void purchasesGoToAppsFlyerAndSingularAsRevenue() throws Exception {
        ExampleGameActivity game = startGame();
        Map<String, Object> purchase = new HashMap<>(Map.of("value", 4.99, "transaction_id", "100007", "currency", "USD"));
        // AppsFlyer must get the purchase as af_purchase with mapped keys, and Singular as a
        // revenue call rather than a plain event.
        N1693Sdk.getInstance().logEvent(game, 0, "purchase", purchase);
        assertTrue(logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("af_purchase ")
                && m.contains("af_content_id=100007") && m.contains("af_currency=USD") && m.contains("af_revenue=4.99")));
        assertTrue(logs("Singular").stream().anyMatch(m -> m.startsWith("revenue USD 4.99 ") && m.contains("orderId=100007")));
        assertFalse(events("Singular").contains("purchase"));
    }

    @Test
    public void initAdSwitchTurnsChannelsOff() throws Exception {
        // Sets facebookSwitch to 1 and singularSwitch to 2 in the init reply; afterwards a custom
        // event must still reach Firebase and AppsFlyer but neither Facebook nor Singular.
        server.setAdSwitch("facebookSwitch", 1);
        server.setAdSwitch("singularSwitch", 2);
        ExampleGameActivity game = startGame();
        assertEquals(1, N1693LocalSaveHelper.getInstance().getFacebookSwitch());
        N1693Sdk.getInstance().logEvent(game, 0, "giftcode", null);
        assertTrue(events("Firebase").contains("giftcode"));
        assertTrue(events("AppsFlyer").contains("giftcode"));
        assertFalse(events("Facebook").contains("giftcode"));
        assertFalse(events("Singular").contains("giftcode"));
    }

    @Test
    public void lifecycleIsForwarded() throws Exception {
        startGame();
        // Pausing and resuming the game must reach Singular's session.
        gameController.pause();
        assertTrue(logs("Singular").contains("session paused"));
        gameController.resume();
        assertTrue(logs("Singular").contains("session resumed"));
        // Each lifecycle step the game forwards must appear in the SDK's own log under its name.
        gameController.pause().stop().destroy();
        assertTrue(logs("N1693SDK").containsAll(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy")));
    }
}
