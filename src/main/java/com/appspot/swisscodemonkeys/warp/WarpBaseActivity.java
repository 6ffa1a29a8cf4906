/*
 * Base activity that, on creation, runs shared startup calls and gives subclasses the
 * application's component and helper through protected fields, set only once onCreate has run.
 */
package com.appspot.swisscodemonkeys.warp;

import android.os.Bundle;

import cmn.SCMActivity;
import com.appspot.swisscodemonkeys.warp.core.AppComponent;
import com.appspot.swisscodemonkeys.warp.helpers.WarpHelper;
import vw.ActivityTracker;

public class WarpBaseActivity extends SCMActivity {

    private static final String className = WarpBaseActivity.class.getSimpleName();

    protected AppComponent appComponent;
    protected WarpHelper appHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.appbrain.f.a(this);
        ActivityTracker.init(this);
        // Both casts throw ClassCastException unless the Application is a BaseApplication and its
        // component is an AppComponent.
        appComponent = (AppComponent) ((BaseApplication) getApplication()).getComponent();
        appHelper = BaseApplication.getHelper();
    }
}
