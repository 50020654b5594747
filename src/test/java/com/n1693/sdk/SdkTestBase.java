package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.n1693.sdk.helper.BillingClientHelper;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.CoreHttpHelper;
import com.n1693.sdk.ui.N1693LoginActivity;
import com.n1693.sdk.ui.view.FloatingView;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;
import com.n1693.stub.SdkServer;
import com.veldetro.tales.game.ExampleGameActivity;
import com.veldetro.tales.game.ExampleStart;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh SDK server stand-in, with the SDK's singletons cleared, and the
 * example game activity as the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected Application app;
    protected SdkServer server;
    protected ActivityController<ExampleGameActivity> gameController;

    @Before
    public void setUpSdk() {
        System.setProperty("java.vm.name", "Dalvik");
        app = RuntimeEnvironment.getApplication();
        server = serve(0);
    }

    /** The next test's application starts on cleared singletons. */
    @After
    public void tearDownSdk() throws Exception {
        server.stop();
        reset(N1693Sdk.class, "n1693Sdk");
        reset(N1693LocalSaveHelper.class, "instance");
        reset(CoreHttpHelper.class, "sInstance");
        reset(FloatingView.class, "instance");
        reset(BillingClientHelper.class, "billingClient", "mActivity", "mIsServiceConnected");
    }

    private static void reset(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** Starts a server stand-in offering these pay types and points the SDK at it. */
    protected SdkServer serve(int... payTypes) {
        SdkServer started = new SdkServer(N1693Utils.getAppKey(app), payTypes).start();
        System.setProperty("n1693.baseUrl", started.url());
        return started;
    }

    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        ExampleStart.waitFor(condition);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the game has received a callback starting with this text, and returns it. */
    protected static String received(ExampleGameActivity game, String prefix) throws InterruptedException {
        waitFor(() -> game.received.stream().anyMatch(s -> s.startsWith(prefix)));
        String found = game.received.stream().filter(s -> s.startsWith(prefix)).findFirst().orElse(null);
        assertTrue("game received " + game.received + ", not " + prefix, found != null);
        return found;
    }

    /** The game activity, created, started and resumed, once init has answered. */
    protected ExampleGameActivity startGame() throws InterruptedException {
        gameController = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity game = gameController.get();
        waitFor(() -> !game.received.isEmpty());
        return game;
    }

    /** Opens the SDK screen that the activity started last, which must be of this type. */
    protected static <T extends Activity> T openScreen(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    protected static N1693LoginActivity openLoginScreen(Activity from) {
        return openScreen(from, N1693LoginActivity.class);
    }

    /** Answers the Facebook login screen that the SDK screen started with this user. */
    protected static void facebookLogin(N1693LoginActivity screen, String token, String userId) {
        click(screen, "img_facebook_login");
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", token).putExtra("user_id", userId));
    }

    /** A game logged in with the generated account, its login screen closed. */
    protected ExampleGameActivity loggedIn() throws InterruptedException {
        ExampleGameActivity game = startGame();
        N1693LoginActivity screen = openLoginScreen(game);
        click(screen, "img_guest_login");
        click(screen, "img_login");
        received(game, "loginSuccess");
        screen.finish();
        return game;
    }

    /** Opens the login screen again with the saved token dropped, so that no auto login runs. */
    protected N1693LoginActivity loginAgainWithoutSession(ExampleGameActivity game) {
        SpfUtil.setParam(app, "token", "");
        N1693Sdk.getInstance().login(game);
        return openLoginScreen(game);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(ResourceUtil.getId(activity, id));
    }

    protected static void click(Activity activity, String id) {
        View v = view(activity, id);
        assertTrue(id + " is not shown", v != null && v.isShown());
        v.performClick();
        idle();
    }

    protected static void type(Activity activity, String id, String text) {
        ((android.widget.EditText) view(activity, id)).setText(text);
    }

    protected static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(ResourceUtil.getId(activity, "n1693_content"));
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The event names a channel logged. */
    protected static List<String> events(String tag) {
        return logs(tag).stream().map(msg -> msg.split(" ")[0]).collect(Collectors.toList());
    }

    protected String string(String name) {
        return app.getString(ResourceUtil.getStringId(app, name));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
