/*
 * Account flows as the example game sees them after a login: the floating button in the game's
 * content view, the account center it opens, password change from both the login screen and the
 * account center, account switching, the customer-service link and logout. Inherited helpers start
 * the game, open SDK screens, type into and click views by resource name, and wait. The assertions
 * read back stored preferences, the SDK's saved session, the clipboard, toasts and the requests
 * the server recorded.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.N1693LoginActivity;
import com.n1693.sdk.ui.fragment.AccountCenterFragment;
import com.n1693.sdk.ui.fragment.ChangePasswordFragment;
import com.n1693.sdk.ui.fragment.MainLoginFragment;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;
import com.veldetro.tales.game.ExampleGameActivity;

import org.junit.Test;

public class AccountTest extends SdkTestBase {

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Taps the floating button in the game and opens the screen it starts. */
    private static N1693LoginActivity openAccountCenter(ExampleGameActivity game) {
        // The example game sets no layout of its own, so after login the floating button is the
        // content view's first child.
        content(game).getChildAt(0).performClick();
        N1693LoginActivity screen = openLoginScreen(game);
        // The button starts the login activity with startType 11, which must show the account
        // center instead of a login fragment.
        assertTrue(shown(screen) instanceof AccountCenterFragment);
        return screen;
    }

    private static void changePassword(Activity screen, String newPwd, Context app) {
        // Current account and password come from the SDK's preferences, so this works only after a
        // login that stored them.
        type(screen, "edt_account", (String) SpfUtil.getParam(app, "account", ""));
        type(screen, "edt_password", (String) SpfUtil.getParam(app, "pwd", ""));
        type(screen, "edt_new_password", newPwd);
        click(screen, "btn_change_pwd");
    }

    @Test
    public void changePasswordFromTheLoginScreenReturnsToIt() throws Exception {
        ExampleGameActivity game = loggedIn();
        N1693LoginActivity screen = loginAgainWithoutSession(game);
        // The login screen's own change-password link; on success the user must return to the main
        // login fragment instead of the screen closing.
        click(screen, "tv_change_pwd");
        assertTrue(shown(screen) instanceof ChangePasswordFragment);
        changePassword(screen, "new-password", app);
        // The change request is asynchronous, so the test waits for the fragment switch before
        // checking the toast and the saved password.
        waitFor(() -> shown(screen) instanceof MainLoginFragment);
        assertTrue(shown(screen) instanceof MainLoginFragment);
        assertEquals(string("n1693_change_success"), toast());
        assertEquals("new-password", SpfUtil.getParam(app, "pwd", ""));
        // The first recorded change_pwd request must carry the new password under newPassword.
        assertEquals("new-password", server.calls("/user/change_pwd").get(0).get("newPassword"));
    }

    @Test
    public void floatingButtonFollowsTheGameAndOpensTheAccountCenter() throws Exception {
        ExampleGameActivity game = loggedIn();
        ImageView button = (ImageView) content(game).getChildAt(0);
        // With no float logo URL saved, FloatingView falls back to the bundled drawable.
        assertEquals(ResourceUtil.getDrawableId(app, "n1693_float_logo"), shadowOf(button.getDrawable()).getCreatedFromResId());
        // Stopping the game must detach the button, and restarting must put the same ImageView
        // back rather than a new one.
        gameController.pause().stop();
        assertEquals(0, content(game).getChildCount());
        gameController.restart().resume();
        assertEquals(button, content(game).getChildAt(0));
        openAccountCenter(game);
    }

    @Test
    public void accountCenterShowsAndCopiesTheUidAndOpensCustomerService() throws Exception {
        ExampleGameActivity game = loggedIn();
        N1693LoginActivity screen = openAccountCenter(game);
        String uid = N1693LocalSaveHelper.getInstance().getUid();
        // The uid shown, and later the one on the clipboard, must equal the saved uid.
        assertEquals(uid, ((TextView) view(screen, "tv_uid")).getText().toString());
        click(screen, "img_copy_uid");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(screen, "img_kf_arrow");
        Intent kf = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kf.getAction());
        // Customer service opens as a VIEW intent on the kf URL that init saved from the server.
        assertEquals(server.url() + "/page/customer_service", kf.getDataString());
        click(screen, "img_close");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountCenterChangesThePasswordAndCloses() throws Exception {
        N1693LoginActivity screen = openAccountCenter(loggedIn());
        click(screen, "img_change_pwd_arrow");
        assertTrue(shown(screen) instanceof ChangePasswordFragment);
        changePassword(screen, "password-2", app);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("password-2", SpfUtil.getParam(app, "pwd", ""));
    }

    @Test
    public void accountCenterSwitchAccountClearsTheSession() throws Exception {
        ExampleGameActivity game = loggedIn();
        N1693LoginActivity screen = openAccountCenter(game);
        // Switching account must finish the screen at once, clear uid and token, remove the button
        // and send the game logoutSuccess.
        click(screen, "img_switch");
        assertTrue(screen.isFinishing());
        // Because the default is "x", an "" result proves the key is stored as empty rather than
        // absent.
        assertEquals("", SpfUtil.getParam(app, "uid", "x"));
        assertEquals("", N1693LocalSaveHelper.getInstance().getToken());
        assertEquals(0, content(game).getChildCount());
        received(game, "logoutSuccess");
    }

    @Test
    public void accountCenterWithoutServiceForOtherLoginsAndBackCloses() throws Exception {
        ExampleGameActivity game = loggedIn();
        // Login type 3 and an empty kf URL are set after login and before the center opens; the
        // change-password row must then be hidden and the service link must only show a toast.
        N1693LocalSaveHelper.getInstance().setLoginType(3);
        N1693LocalSaveHelper.getInstance().setKfUrl("");
        N1693LoginActivity screen = openAccountCenter(game);
        assertEquals(View.GONE, view(screen, "ll_change_pwd").getVisibility());
        click(screen, "img_kf_arrow");
        assertEquals(string("n1693_domian_close"), toast());
        View root = shown(screen).getView();
        // Back is dispatched to the fragment's root view rather than the activity, so the
        // fragment's own key handling must close the screen.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndLogsOutOfFacebook() throws Exception {
        // Starts with no prior login, so the session comes from a Facebook login with token
        // fb-token.
        ExampleGameActivity game = startGame();
        N1693LoginActivity screen = openLoginScreen(game);
        facebookLogin(screen, "fb-token", "fb-7");
        received(game, "loginSuccess");
        assertEquals(1, content(game).getChildCount());
        game.logout();
        received(game, "logoutSuccess");
        // Logout must also clear Facebook's current access token, and again "x" as the default
        // shows the token is stored empty.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", SpfUtil.getParam(app, "token", "x"));
        assertEquals("", N1693LocalSaveHelper.getInstance().getUid());
        assertEquals(0, content(game).getChildCount());
    }
}
