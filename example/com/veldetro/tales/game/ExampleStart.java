package com.veldetro.tales.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.n1693.sdk.util.N1693Utils;
import com.n1693.stub.SdkServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK in its host: the SDK server stand-in on 127.0.0.1, and the example game activity
 * under Robolectric with the application the manifest names. Prints what the game received and
 * which SDK screen is showing. Run: mvn -q test -Dtest=ExampleStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    private static SdkServer server;

    /**
     * The stand-in, started once for this JVM; the SDK's base-URL setting points at it. Retrofit
     * delivers on the main looper, as on a device, when it sees Android's VM name.
     */
    public static SdkServer server() {
        if (server == null) {
            server = new SdkServer(N1693Utils.getAppKey(RuntimeEnvironment.getApplication()), 0).start();
            System.setProperty("n1693.baseUrl", server.url());
            System.setProperty("java.vm.name", "Dalvik");
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        System.out.println("SDK server stand-in at " + server().url());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor(() -> !game.received.isEmpty());
        Intent next = shadowOf(game).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no SDK screen opened; the game received " + game.received);
        }
        FragmentActivity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("showing: " + screen.getClass().getSimpleName());
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            System.out.println("showing: " + fragment.getClass().getSimpleName());
        }
    }
}
