/*
 * Adapts a result callback: the incoming object is cast to a BaseScreen, and its screen name
 * string is passed on to the wrapped handler.
 */
package app.ads;

import app.core.ResultCallback;

public final class DelegatingCallback implements ResultCallback {
    public final ResultCallback delegate;

    public DelegatingCallback(StringCallbackHandler handler) {
        this.delegate = handler;
    }

    @Override
    public final void onResult(Object info) {
        String result = ((BaseScreen) info).getScreenName();
        delegate.onResult(result);
    }
}
