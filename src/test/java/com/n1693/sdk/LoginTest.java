/*
 * Drives the SDK login screen under Robolectric, with the example game as host and the local
 * SdkServer answering its requests. Each test starts the game and opens the login activity that
 * the game launched. It then clicks views looked up by resource name and checks the game's
 * callbacks, the requests the server recorded, saved preferences, toasts and log lines.
 * SdkTestBase supplies the helpers and clears the SDK singletons after each test, so no test
 * depends on another.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.N1693LoginActivity;
import com.n1693.sdk.ui.fragment.LoginSuccessFragment;
import com.n1693.sdk.ui.fragment.MainLoginFragment;
import com.n1693.sdk.ui.fragment.UserLoginFragment;
import com.n1693.sdk.ui.fragment.WebFragment;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;
import com.veldetro.tales.game.ExampleGameActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginOpensTheMainScreenWithTheBundledTag() throws Exception {
        N1693LoginActivity screen = openLoginScreen(startGame());
        assertTrue(shown(screen) instanceof MainLoginFragment);
        // The tag background is matched by the drawable resource the shadow recorded it was
        // created from, here n1693_img_tag.
        assertEquals(ResourceUtil.getDrawableId(app, "n1693_img_tag"),
                shadowOf(view(screen, "rl_tag").getBackground()).getCreatedFromResId());
    }

    @Test
    public void openLoginUiIsLoggedOnTheFirstOpeningOnly() throws Exception {
        ExampleGameActivity game = startGame();
        openLoginScreen(game);
        // A second login call opens the screen again, yet open_login_ui must appear only once
        // among the Firebase event names.
        N1693Sdk.getInstance().login(game);
        openLoginScreen(game);
        assertEquals(1, events("Firebase").stream().filter("open_login_ui"::equals).count());
    }

    @Test
    public void autoLoginUsesTheSavedSession() throws Exception {
        ExampleGameActivity game = loggedIn();
        // The loginSuccess text from the account login in loggedIn; auto login must send the very
        // same text.
        String first = received(game, "loginSuccess");
        N1693Sdk.getInstance().login(game);
        openLoginScreen(game);
        // Waits for the second copy, since the auto login answers from a background request,
        // before asserting the count.
        waitFor(() -> game.received.stream().filter(first::equals).count() == 2);
        assertEquals(2, game.received.stream().filter(first::equals).count());
        // The server recorded the auto-login request with sign_ok set to true.
        assertEquals("true", server.calls("/user/auto_login").get(0).get("sign_ok"));
    }

    @Test
    public void accountLoginRegistersTheGeneratedAccount() throws Exception {
        ExampleGameActivity game = startGame();
        N1693LoginActivity screen = openLoginScreen(game);
        // The account option fills in a generated account and password and shows
        // UserLoginFragment.
        click(screen, "img_guest_login");
        assertTrue(shown(screen) instanceof UserLoginFragment);
        String account = ((EditText) view(screen, "edt_account")).getText().toString();
        String pwd = ((EditText) view(screen, "edt_password")).getText().toString();
        // Both generated values have eight characters, and the account is saved under the account
        // key before any login.
        assertEquals(8, account.length());
        assertEquals(8, pwd.length());
        assertEquals(account, SpfUtil.getParam(app, "account", ""));
        click(screen, "img_login");
        received(game, "loginSuccess");
        Map<String, String> call = server.calls("/user/login").get(0);
        assertEquals(account, call.get("username"));
        assertEquals(pwd, call.get("password"));
        assertEquals(pwd, SpfUtil.getParam(app, "pwd", ""));
        // received returns the first matching line, so this is the same success; its third
        // space-separated field is the token.
        String token = received(game, "loginSuccess").split(" ")[2];
        // No log line, under any tag, may contain the password or the token.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains(pwd) || item.msg.contains(token)));
    }

    @Test
    public void accountAndPasswordNeedEightCharacters() throws Exception {
        N1693LoginActivity screen = openLoginScreen(startGame());
        click(screen, "img_guest_login");
        // Five characters, under the eight required, so login is refused with the tip toast.
        type(screen, "edt_password", "short");
        click(screen, "img_login");
        assertEquals(string("n1693_userpwd_tips"), toast());
        // The change-password page applies the same rule, so the three-character new password is
        // refused.
        click(screen, "img_back");
        click(screen, "tv_change_pwd");
        type(screen, "edt_account", "account1");
        type(screen, "edt_password", "password1");
        type(screen, "edt_new_password", "new");
        click(screen, "btn_change_pwd");
        assertEquals(string("n1693_userpwd_tips"), toast());
        // Gives any request sent in the background time to reach the server before checking that
        // neither endpoint was called.
        Thread.sleep(200);
        assertTrue(server.calls("/user/login").isEmpty());
        assertTrue(server.calls("/user/change_pwd").isEmpty());
    }

    @Test
    public void refusalsReachTheGameAsLoginFailureWithATip() throws Exception {
        // loggedIn registers an account first, so the server knows it when the wrong password is
        // sent.
        ExampleGameActivity game = loggedIn();
        // A wrong password for a known account.
        N1693LoginActivity screen = loginAgainWithoutSession(game);
        click(screen, "img_guest_login");
        type(screen, "edt_password", "wrong-password");
        click(screen, "img_login");
        // The server's code and message reach the game as loginFailure text, and the message is
        // also shown as a toast.
        assertEquals("loginFailure 1003 Wrong account or password.", received(game, "loginFailure 1003"));
        assertEquals("Wrong account or password.", toast());
        // A saved session the server no longer knows.
        SpfUtil.setParam(app, "token", "expired");
        // With the saved token replaced, login tries auto login, and the server's 1004 refusal
        // arrives as a failure.
        N1693Sdk.getInstance().login(game);
        openLoginScreen(game);
        received(game, "loginFailure 1004");
        assertEquals("Login expired, please log in again.", toast());
        // A request signed with another key.
        N1693LocalSaveHelper.getInstance().setAppKey("not-the-app-key");
        // Reuses the earlier screen. This is the third /user/login request, after the one from
        // loggedIn and the wrong password, hence index 2.
        click(screen, "img_login");
        received(game, "loginFailure 1002");
        assertEquals("false", server.calls("/user/login").get(2).get("sign_ok"));
    }

    @Test
    public void googleLoginSendsTheSignedInAccount() throws Exception {
        ExampleGameActivity game = startGame();
        N1693LoginActivity screen = openLoginScreen(game);
        click(screen, "img_google_login");
        // Google sign-in is started for a result and carries the google_clientId value from the
        // app metadata.
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(N1693Utils.getMetaDataInApp(app, "google_clientId"), sent.intent.getStringExtra("clientId"));
        // Answers the sign-in as a success; the SDK must pass idToken, email and displayName on as
        // token, email and nickName.
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, new Intent()
                .putExtra("idToken", "google-id-token").putExtra("email", "aria@example.com").putExtra("displayName", "Aria"));
        received(game, "loginSuccess");
        Map<String, String> call = server.calls("/user/gg_login").get(0);
        assertEquals("google-id-token", call.get("token"));
        assertEquals("aria@example.com", call.get("email"));
        assertEquals("Aria", call.get("nickName"));
        // Login type 2 is recorded for Google, and 3 for Facebook in the next test.
        assertEquals(2, N1693LocalSaveHelper.getInstance().getLoginType());
    }

    @Test
    public void googleLoginWithoutAClientIdShowsATip() throws Exception {
        // Removes the client id from the metadata Robolectric serves for this package, before the
        // game starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("google_clientId");
        N1693LoginActivity screen = openLoginScreen(startGame());
        click(screen, "img_google_login");
        assertEquals(string("n1693_get_google_error"), toast());
        // Drains every activity started for a result and requires that none of their intents
        // carries an action.
        for (ShadowActivity.IntentForResult sent; (sent = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            assertNull(sent.intent.getAction());
        }
    }

    @Test
    public void facebookLoginSendsTheFacebookUser() throws Exception {
        ExampleGameActivity game = startGame();
        N1693LoginActivity screen = openLoginScreen(game);
        // facebookLogin answers with access_token and user_id extras, which the SDK must send on
        // as token and uid.
        facebookLogin(screen, "fb-token", "fb-42");
        received(game, "loginSuccess");
        Map<String, String> call = server.calls("/user/fb_login").get(0);
        assertEquals("fb-42", call.get("uid"));
        assertEquals("fb-token", call.get("token"));
        assertEquals(3, N1693LocalSaveHelper.getInstance().getLoginType());
    }

    @Test
    public void agreementAndPrivacyPagesOpenAndBackReturns() throws Exception {
        N1693LoginActivity screen = openLoginScreen(startGame());
        click(screen, "tv_user_agreement");
        assertTrue(shown(screen) instanceof WebFragment);
        assertEquals(string("n1693_user_agreement_title"), ((TextView) view(screen, "tv_title")).getText().toString());
        assertEquals(server.url() + "/page/user_agreement", shadowOf((WebView) view(screen, "jto_webview")).getLastLoadedUrl());
        // Back on the web page returns to MainLoginFragment, from which the privacy link is then
        // opened.
        click(screen, "img_back");
        assertTrue(shown(screen) instanceof MainLoginFragment);
        click(screen, "tv_private_policy");
        assertEquals(string("n1693_privacy_policy_title"), ((TextView) view(screen, "tv_title")).getText().toString());
        assertEquals(server.url() + "/page/privacy_policy", shadowOf((WebView) view(screen, "jto_webview")).getLastLoadedUrl());
    }

    @Test
    public void loginSuccessSavesTheSessionWelcomesAndCloses() throws Exception {
        ExampleGameActivity game = startGame();
        N1693LoginActivity screen = openLoginScreen(game);
        click(screen, "img_guest_login");
        String account = ((EditText) view(screen, "edt_account")).getText().toString();
        click(screen, "img_login");
        // The success text splits into the callback name, the uid and the token, which are checked
        // against what was saved.
        String[] success = received(game, "loginSuccess").split(" ");
        assertTrue(shown(screen) instanceof LoginSuccessFragment);
        assertEquals(string("n1693_welcome") + account,
                ((TextView) view(screen, "tv_login_success_account")).getText().toString());
        assertEquals(success[1], N1693LocalSaveHelper.getInstance().getUid());
        assertEquals(success[1], SpfUtil.getParam(app, "uid", ""));
        assertEquals(success[2], SpfUtil.getParam(app, "token", ""));
        // Firebase must have logged complete_registration for this account login, with
        // login_type=user in the message.
        assertTrue(logs("Firebase").stream().anyMatch(m -> m.startsWith("complete_registration") && m.contains("login_type=user")));
        // Switching account logs out at once, but the screen stays open for a while; the 1.7 s
        // sleep and a looper run let it close.
        click(screen, "btn_switch_account");
        received(game, "logoutSuccess");
        assertFalse(screen.isFinishing());
        Thread.sleep(1700);
        idle();
        assertTrue(screen.isFinishing());
    }
}
