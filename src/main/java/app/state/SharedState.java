/*
 * Bundles a Dispatch, the StateOptions and an Android Context into one holder, whose three final
 * references are set once by the constructor.
 */
package app.state;

import android.content.Context;

import app.dispatch.Dispatch;

public final class SharedState {
  public final Dispatch dispatch;
  public final StateOptions options;
  public final Context context;

  public SharedState(Dispatch dispatch, StateOptions options, Context context) {
    this.dispatch = dispatch;
    this.options = options;
    this.context = context;
  }
}
