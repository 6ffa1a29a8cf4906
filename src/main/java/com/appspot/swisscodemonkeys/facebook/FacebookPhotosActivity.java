/*
 * Shows one album's photos in a three-column grid paged in by PhotoLoader. Tapping a photo
 * downloads its full-size image into a cache file in the background. The task and its result live
 * in the static pendingResult holder so they survive activity recreation; onResume attaches a
 * callback and onPause removes it. Success finishes with RESULT_OK and the file's Uri; failure
 * hides the overlay and shows a toast.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.warp.R;

import app.core.PhotoLoadTask;
import app.core.TaskHolder;
import app.core.AppContext;
import app.core.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

public class FacebookPhotosActivity extends FacebookBaseActivity {
  public static final class PhotoItem {
    public String thumbnailUrl;
    public String sourceUrl;
  }

  public View					    loadingView;

  /**
   * Assigned in onCreate after super.onCreate, which may already have run initContent. Only the
   * download and the result callback read it, and each download overwrites the same file.
   */
  public File cacheFile;

  // Shared across instances; cleared on a fresh start or when finishing.
  public static final TaskHolder<Boolean> pendingResult = new TaskHolder<>();

  @Override public final void initContent() {
    setContentView(R.layout.scm_photos);

    View gridView = findViewById(R.id.gridView);
    if(gridView == null) {
      throw new NullPointerException("View not found: 2131296428");
    }
    GridView list = (GridView) gridView;
    View emptyView = findViewById(R.id.emptyView);
    loadingView = findViewById(R.id.loadingView);

    // Semi-transparent overlay tinted with the window background color
    TypedArray a = obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
    int loadingBg = 0x66000000;
    try {
      // Keeps the 0x66 alpha and takes only the RGB of the window background; if that attribute
      // cannot be read as a color, the translucent-black fallback stays.
      loadingBg = 0x66000000 | (0x00ffffff & a.getColor(0, 0));
    } catch(Exception e) {
    }
    a.recycle();
    loadingView.setBackgroundColor(loadingBg);

    String albumId = getIntent().getStringExtra("id");

    PhotoLoader loader = new PhotoLoader(this, albumId);

    list.setEmptyView(emptyView);
    list.setNumColumns(3);
    list.setAdapter(loader);
    list.setOnScrollListener(loader.scrollListener);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoItem item = (PhotoItem) loader.getItem(position);
        final String url = item.sourceUrl;
        Callable download = new Callable() {
          @Override
          public final Object call() throws IOException {
            InputStream is = null;
            FileOutputStream os = null;
            try {
              is = new URL(url).openStream();
              os = new FileOutputStream(cacheFile);
              byte[] data = new byte[8192];
              int read;
              while((read = is.read(data)) != -1) {
                os.write(data, 0, read);
              }
            } finally {
              AppContext.closeQuietly(os);
              AppContext.closeQuietly(is);
            }
            return Boolean.TRUE;
          }
        };
        // Only one download runs at a time; a tap while a task is pending only refreshes the
        // overlay.
        if(pendingResult.task == null) {
          (pendingResult.task = new PhotoLoadTask(download)).execute(new Void[0]);
        }
        updateLoadingVisibility();
      }
    });

    // Reset paging state and load the first page.
    AsyncTask loadTask = loader.loadTask;
    if(loadTask != null && !loadTask.cancelled.get()) {
      AsyncTask running = loader.loadTask;
      running.cancelled.set(true);
      running.task.cancel(true);
      loader.loadTask = null;
    }
    // Back to page 0 with no items, so loadMore fetches the first page using the requestParams
    // that PhotoLoader built.
    loader.page = 0;
    loader.data.items.clear();
    loader.notifyDataSetChanged();
    loader.loadMore();
    updateLoadingVisibility();
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getIntent().getStringExtra("title"));

    cacheFile = new File(getExternalCacheDir(), "facebook_photo");

    // A null saved state means a fresh start, so any task or result left by an earlier photo
    // screen is dropped. After recreation they are kept, so a running download still reports here.
    if(savedInstanceState == null) {
      pendingResult.task = null;
      pendingResult.result = null;
    }
  }

  @Override public final void onDestroy() {
    // Cleared only when finishing; a destroy caused by a configuration change keeps the pending
    // task for the new instance.
    if(isFinishing()) {
      pendingResult.task = null;
      pendingResult.result = null;
    }
    super.onDestroy();
  }

  @Override public final void onPause() {
    // Removed while paused, so the result callback, which can finish the activity or show a toast,
    // is not run against a paused instance.
    pendingResult.callback = null;
    super.onPause();
  }

  @Override public final void onResume() {
    super.onResume();

    TaskHolder.TaskCallback<Boolean> resultCallback = new TaskHolder.TaskCallback<Boolean>() {
      @Override
      public final void callback(Boolean result) {
        if(Boolean.TRUE.equals(result)) {
          Intent resultData = new Intent();
          resultData.setData(Uri.fromFile(cacheFile));
          setResult(RESULT_OK, resultData);
          finish();
        } else {
          updateLoadingVisibility();
          Toast.makeText(FacebookPhotosActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
        }
      }
    };
    pendingResult.callback = resultCallback;
    TaskHolder.Result<Boolean> result = pendingResult.result;
    // A result stored while no callback was attached is delivered once here, then cleared so it is
    // not replayed.
    if(result != null) {
      resultCallback.callback(result.value);
      pendingResult.result = null;
    }
    updateLoadingVisibility();
  }

  public final void updateLoadingVisibility() {
    if(loadingView != null) {
      // The overlay follows whether a download task is pending, not whether a page is loading.
      loadingView.setVisibility(pendingResult.task != null ? View.VISIBLE : View.GONE);
    }
  }
}
