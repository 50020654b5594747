/*
 * Sample host activity that drives the SDK the way a game would. onCreate registers one callback
 * object, calls init and then forwards onCreate; the callback starts login itself when init
 * succeeds, so login follows a successful init. Every callback becomes a short text in report,
 * which is appended to received and printed so a harness can read the sequence. The remaining
 * lifecycle methods, the back key and activity results go straight to the SDK singleton, while
 * buy, uploadRole and logout build the game's data and hand it over.
 */
package com.veldetro.tales.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.inf.N1693Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part, as a game that embeds the SDK plays it: it sets the callback, inits the SDK,
 * logs in once init succeeds, forwards its lifecycle, and makes the game's calls with its own data.
 */
public class ExampleGameActivity extends Activity {

    /** Every callback the game received, in order, e.g. "loginSuccess 1 token". */
    public final List<String> received = new ArrayList<>();

    /**
     * A single instance lives as long as the activity; it is registered in onCreate before init,
     * so init's result already has somewhere to go.
     */
    private final N1693Callback callback = new N1693Callback() {
        @Override
        public void initSuccess() {
            report("initSuccess");
            // Login is chained here rather than in onCreate because it needs a finished init;
            // after an init failure the game never reaches login.
            N1693Sdk.getInstance().login(ExampleGameActivity.this);
        }

        @Override
        public void initFailure(int code, String message) {
            // Recorded as e.g. "initFailure -1 request data fail!", the exact form the init tests
            // compare against.
            report("initFailure " + code + " " + message);
        }

        @Override
        public void loginSuccess(String uid, String token) {
            report("loginSuccess " + uid + " " + token);
        }

        @Override
        public void loginFailure(int code, String message) {
            report("loginFailure " + code + " " + message);
        }

        @Override
        public void logoutSuccess() {
            report("logoutSuccess");
        }

        @Override
        public void logoutFailure(String message) {
            report("logoutFailure " + message);
        }

        @Override
        public void paySuccess() {
            report("paySuccess");
        }

        @Override
        public void payFailure(int code, String message) {
            report("payFailure " + code + " " + message);
        }

        @Override
        public void onExit() {
            report("onExit");
        }

        @Override
        public void onNoUiExit() {
            // The back-key test expects this as the last entry after onBackPressed.
            report("onNoUiExit");
        }
    };

    /**
     * All ten callback methods go through here, so received keeps the order in which the SDK
     * delivered them.
     */
    private void report(String what) {
        received.add(what);
        System.out.println("game received: " + what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, since init reports its result through this callback.
        N1693Sdk.getInstance().setN1693Callback(callback);
        N1693Sdk.getInstance().init(this);
        N1693Sdk.getInstance().onCreate(this);
    }

    /** Buys a product of the game's shop. */
    public void buy(String productId, double amount) {
        // Builds a fresh order for each call; the description embeds the amount, e.g.
        // buy("gems_1", 4.99) gives "Gems for 4.99 USD".
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId(productId);
        payInfo.setProductName(productId);
        payInfo.setProductDesc("Gems for " + amount + " USD");
        payInfo.setAmount(amount);
        payInfo.setCurrency(2);
        // The game-side order id is "cp" followed by the current time in milliseconds.
        payInfo.setCpOrderId("cp" + System.currentTimeMillis());
        payInfo.setExt("");
        // Role and server values are fixed and match the ones uploadRole sends, so the order
        // refers to the role the game uploaded.
        payInfo.setRoleId("r1");
        payInfo.setRoleName("Aria");
        payInfo.setRoleLevel("1");
        payInfo.setServerId("s1");
        payInfo.setServerName("Dawn");
        N1693Sdk.getInstance().pay(this, payInfo);
    }

    /** Uploads the player's role: roleType 1 when created, 3 on a level up. */
    public void uploadRole(int roleType, String roleLevel) {
        // Only level and type change between calls; the id, name and server are the same fixed
        // values that buy uses.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId("r1");
        roleInfo.setRoleName("Aria");
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setServerId("s1");
        roleInfo.setServerName("Dawn");
        roleInfo.setRoleType(roleType);
        N1693Sdk.getInstance().uploadRoleData(this, roleInfo);
    }

    public void logout() {
        // In the account tests this call ends in a logoutSuccess callback.
        N1693Sdk.getInstance().logout(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity on its own; closing is left to
        // the SDK's exit flow and its onExit or onNoUiExit callback.
        N1693Sdk.getInstance().exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same event to the SDK
        // with this activity.
        N1693Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        N1693Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        N1693Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        N1693Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        N1693Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        N1693Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes pass through unchanged, so results of activities launched from
        // this activity reach the SDK.
        N1693Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
