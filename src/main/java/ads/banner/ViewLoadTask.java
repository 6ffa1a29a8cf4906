/*
 * Builds an SCMView's ad holder off the UI thread through its provider. On completion it adds the
 * created view and schedules the next refreshTask after the configured refresh time.
 */
package ads.banner;

import android.view.View;
import android.view.ViewGroup;

import app.core.AsyncTask;

import app.crash.CrashReporter;

public final class ViewLoadTask extends AsyncTask<Void, Void, SCMView.Holder> {
  public final SCMView view;
  public final ViewProvider.Size size;
  public final ViewProvider provider;

  public ViewLoadTask(SCMView view, ViewProvider provider, ViewProvider.Size size) {
    this.view = view;
    this.provider = provider;
    this.size = size;
  }

  @Override
  public SCMView.Holder doInBackground(Void... voids) {
    return provider.createView(this.view.getContext(), size, null);
  }

  @Override
  public void onPostExecute(SCMView.Holder holder) {
    // A task that refresh has dropped is no longer view.loadTask, so its result is discarded; this
    // also ensures view.settings is set below.
    if (this != view.loadTask) {
      return;
    }
    view.loadTask = null;
    View createView = null;
    if (holder != null) {
      try {
        createView = holder.create();
      } catch (Exception e) {
        CrashReporter.report("Exception in creating ad.", e);
      }
    }
    if (createView != null) {
      view.currentView = holder;
      view.addView(createView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    // The next refresh is scheduled whether or not a view was created.
    long delay = view.settings.refreshMillis;
    view.postDelayed(view.refreshTask, delay);
  }

}
