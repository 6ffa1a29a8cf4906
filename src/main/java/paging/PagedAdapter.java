package paging;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import app.core.AsyncTask;
import app.core.ImageLoader;

import com.appspot.swisscodemonkeys.facebook.FacebookPhotosActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo grid that loads its items a page at a time: while more pages may follow, a last cell
 * shows loadingLayout, and reaching it, by scrolling or laying it out, loads the next page off the
 * main thread. A failed page shows its message and ends the loading.
 */
public abstract class PagedAdapter<T> extends BaseAdapter {
  /**
   * What loadPage returns: one page's items and whether it was the last.
   */
  public static final class Page<T> {
    public final List<T> items = new ArrayList<>();
    public boolean lastPage;
  }

  public final Activity activity;
  public final PageData<T> data;
  public int loadingLayout;
  /** The number of pages loaded. */
  public int page;
  /**
   * Set while a page loads, so at most one load runs at a time.
   */
  public AsyncTask loadTask;

  public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
      // visibleCount > 0 skips calls made before anything is laid out.
      if (visibleCount > 0 && firstVisible + visibleCount >= totalCount) {
        loadMore();
      }
    }
  };

  public PagedAdapter(Activity activity, PageData<T> data) {
    this.activity = activity;
    this.data = data;
  }

  /**
   * Loads the next page; runs off the main thread and throws when the page can't be had.
   */
  public abstract Page loadPage();

  public void loadMore() {
    // Both scrolling and getView call this, so a running load or a finished list makes it a no-op.
    if (loadTask != null || data.lastPage) {
      return;
    }
    loadTask = new AsyncTask<Void, Void, Object>() {
      @Override public Object doInBackground(Void... params) {
        // Only a RuntimeException is caught; it is handed to onPostExecute as the result, on the
        // main thread.
        try {
          return loadPage();
        } catch (RuntimeException e) {
          return e;
        }
      }

      @Override public void onPostExecute(Object result) {
        // Cleared first, so a later loadMore can start the next page.
        loadTask = null;
        if (result instanceof RuntimeException) {
          // A failure ends the list: the loading cell goes away and no retry follows.
          data.lastPage = true;
          Toast.makeText(activity, ((RuntimeException) result).getMessage(), Toast.LENGTH_SHORT).show();
        } else {
          Page<T> loaded = (Page<T>) result;
          data.items.addAll(loaded.items);
          data.lastPage = loaded.lastPage;
          page++;
        }
        notifyDataSetChanged();
      }
    }.execute();
  }

  @Override public int getCount() {
    // One extra loading cell while more pages may follow: 20 items give 21 cells.
    return data.items.size() + (data.lastPage ? 0 : 1);
  }

  @Override public Object getItem(int position) {
    return position < data.items.size() ? data.items.get(position) : null;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public int getViewTypeCount() {
    // Type 0 photo, type 1 loading cell, so a recycled view is only handed back to a cell of its
    // own type.
    return 2;
  }

  @Override public int getItemViewType(int position) {
    return position < data.items.size() ? 0 : 1;
  }

  @Override public boolean isEnabled(int position) {
    // The loading cell can't be clicked.
    return position < data.items.size();
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (position >= data.items.size()) {
      loadMore();
      // A convertView here is of type 1, so it is already a loading view.
      return convertView != null ? convertView
          : activity.getLayoutInflater().inflate(loadingLayout, parent, false);
    }
    // Safe cast: type 0 views are only ever these ImageViews.
    ImageView cell = (ImageView) convertView;
    if (cell == null) {
      cell = new ImageView(activity);
      cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
    // Square cells, as wide as the grid's columns.
    cell.setLayoutParams(new AbsListView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ((GridView) parent).getColumnWidth()));
    // Cleared first, so a recycled cell doesn't show its previous photo while the new one loads.
    cell.setImageDrawable(null);
    // Items are taken to be PhotoItems, whatever T is.
    FacebookPhotosActivity.PhotoItem item = (FacebookPhotosActivity.PhotoItem) data.items.get(position);
    ImageLoader.getInstance().display(cell, item.thumbnailUrl, 0, false, null);
    return cell;
  }
}
