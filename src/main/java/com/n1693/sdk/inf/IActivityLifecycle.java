/*
 * Declares callbacks that mirror an activity's lifecycle steps and its activity results, each
 * taking the activity concerned, so an implementation can react to every stage.
 */
package com.n1693.sdk.inf;

import android.app.Activity;
import android.content.Intent;

public interface IActivityLifecycle {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
