package com.appbrain;

import android.app.Activity;

/**
 * The activity that hosts the SDK's own full-screen ad screens.
 */
public class AppBrainActivity extends Activity {
}
