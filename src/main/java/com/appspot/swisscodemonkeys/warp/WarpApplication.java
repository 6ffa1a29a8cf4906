/*
 * Creates the app-wide Session once at startup, after AppInitializer runs; activities fetch it
 * through getSession.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.Application;

import lib.app.AppInitializer;

public class WarpApplication extends Application {

  private Session session;

  @Override
  public void onCreate() {
    super.onCreate();
    AppInitializer.init(this);
    this.session = new Session(this);
  }
  
  public final Session getSession() {
    return session;
  }
  

}
