/*
 * Full-screen activity that hosts an SDK ad screen through a BaseScreen.ScreenController, acting
 * as the ScreenHost the screen asks for its activity, arguments and closing state. start passes
 * the caller's bundle as intent extras, which getArguments hands back. Each lifecycle step is
 * passed on to the controller: create builds the content view, then resume, pause and destroy
 * follow the activity's own.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ads.BaseScreen;

/**
 * The activity that hosts the SDK's own full-screen ad screens, used where the screen can't be
 * shown as a dialog over the calling activity.
 */
public class AppBrainActivity extends Activity implements BaseScreen.ScreenHost {
    public final BaseScreen.ScreenController controller = new BaseScreen.ScreenController();

    public static void start(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, AppBrainActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Bundle getArguments() {
        return getIntent().getExtras();
    }

    @Override
    public boolean isClosing() {
        return isFinishing();
    }

    @Override
    public boolean isFullScreen() {
        // Always full screen here, unlike a screen shown as a dialog over the caller.
        return true;
    }

    @Override
    public boolean isDone() {
        // This host never reports itself as done.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(controller.create(this, savedInstanceState));
    }

    @Override
    public void onBackPressed() {
        // The controller can hold back the back key, for example while the screen must not be
        // left.
        if (!controller.isBackBlocked()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.resume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before the activity's own onPause runs.
        controller.pause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The start time and the screen's own state go into the bundle before super saves the
        // rest.
        outState.putLong("StartTime", controller.startTime);
        if (controller.screen != null) {
            controller.screen.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        controller.destroy();
        super.onDestroy();
    }
}
