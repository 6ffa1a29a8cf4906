package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.crash.BitmapDeliveryTask;
import app.crash.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * This class is used to efficiently load and cache images.
 * <p/>
 * It is imperative to call the public methods of this class on the UI thread.
 * Code calling its methods should not do heavy-lifting (as it has to be called from the UI
 * thread).
 * <p/>
 * When {@link #displayUrl(android.widget.ImageView, String)} is called the Downloader will
 * return immediately and load the image on another thread, drawing on the
 * {@link android.widget.ImageView} once loaded.
 */
public final class ImageLoader {
  /**
   * Shared instance.
   */
  public static ImageLoader instance;
  /**
   * Memory cache of recently downloaded images.
   */
  public final MemoryCache memoryCache;
  /**
   * HashMap of bitmaps that need to be shown in one or more views, indexed by their URLs.
   */
  public final HashMap viewsByUrl;
  /**
   * Stores the last URL that was requested for a given view. Views with no URL are not in this map.
   */
  public final WeakHashMap viewUrls;
  /**
   * Map of all callbacks for a given URL, in case requests are coming in at the same time.
   */
  public final HashMap callbacksByUrl;
  /**
   * Fetcher whose disk cache is assigned in initDiskCache.
   */
  public final ImageFetcher fetcher;
  /**
   * 1x1 sentinel cached for failed URLs; it is compared by identity, never shown.
   */
  public final Bitmap emptyBitmap;
  public ColorDrawable transparentDrawable;

  /**
   * 0 means not computed yet; it is set on the first successful delivery.
   */
  public int maxPixels;

  public ImageLoader() {
    this.viewsByUrl = new HashMap();
    this.callbacksByUrl = new HashMap();
    this.viewUrls = new WeakHashMap();
    this.emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    this.memoryCache = new MemoryCache();
    this.fetcher = new ImageFetcher();
  }

  /**
   * Class-level lock, so concurrent first calls create a single instance.
   */
  public static synchronized ImageLoader getInstance() {
    if (instance == null) {
      instance = new ImageLoader();
    }
    return instance;
  }

  /**
   * Holds the loader's lock, the same one display uses, so the maps do not change mid-delivery.
   */
  public static void deliverBitmap(
          ImageLoader imageLoader, Bitmap bitmap, String url, boolean hideIfFailed, boolean fadeIn) {
    synchronized (imageLoader) {
      if (bitmap == null) {
        // Failure is cached as the sentinel, so later display calls report null without fetching
        // again.
        imageLoader.memoryCache.put(url, imageLoader.emptyBitmap);
        List boundViews = (List) imageLoader.viewsByUrl.get(url);
        if (boundViews != null) {
          for (Object boundView : boundViews) {
            ImageView boundVw = (ImageView) boundView;
            // Make sure it's not null, and that we haven't requested another
            // URL for this view since requesting this one
            if (boundVw != null && url.equals(imageLoader.viewUrls.get(boundVw))) {
              if (hideIfFailed) {
                boundVw.setVisibility(View.GONE);
              }
              // Mapping removed so that a later delivery for this URL leaves the view alone.
              imageLoader.viewUrls.remove(boundVw);
            }
          }
        }
        List callbackList = (List) imageLoader.callbacksByUrl.get(url);
        if (callbackList != null) {
          for (Object aCallbackList : callbackList) {
            ResultCallback cb = (ResultCallback) aCallbackList;

            // A throwing callback does not stop the remaining ones.
            try {
              cb.onResult(null);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        // Dropping the URL ends its in-progress state; a later cache miss starts a new fetch.
        imageLoader.viewsByUrl.remove(url);
        imageLoader.callbacksByUrl.remove(url);
      } else {
        // Only small bitmaps are kept in memory.
        if (imageLoader.maxPixels == 0) {

          // The limit is a 160dp square. For example, if dpToPx(160) is 420, the limit is 176,400
          // pixels.
          imageLoader.maxPixels = DisplayUtils.dpToPx(160) * DisplayUtils.dpToPx(160);
        }
        // Larger bitmaps are still delivered to views and callbacks, just not kept in memory.
        if (bitmap.getWidth() * bitmap.getHeight() <= imageLoader.maxPixels) {
          imageLoader.memoryCache.put(url, bitmap);
        }

        List boundViews = (List) imageLoader.viewsByUrl.get(url);

        if (boundViews != null) {
          for (Object boundView : boundViews) {
            ImageView boundVw = (ImageView) boundView;
            if (boundVw != null && url.equals(imageLoader.viewUrls.get(boundVw))) {
              imageLoader.viewUrls.remove(boundVw);
              // Made visible again in case an earlier failure hid the view.
              boundVw.setVisibility(View.VISIBLE);
              if (fadeIn) {
                if (imageLoader.transparentDrawable == null) {
                  // One transparent drawable is shared as the start layer of every fade.
                  imageLoader.transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
                }
                final TransitionDrawable transitionDrawable;
                Drawable[] drawables = {imageLoader.transparentDrawable, new BitmapDrawable(boundVw.getResources(), bitmap)};
                transitionDrawable = new TransitionDrawable(drawables);
                boundVw.setImageDrawable(transitionDrawable);
                // 200 ms fade from transparent to the bitmap.
                transitionDrawable.startTransition(200);
              } else {
                boundVw.setImageBitmap(bitmap);
              }
            }
          }
        }
        List callbackList2 = (List) imageLoader.callbacksByUrl.get(url);
        if (callbackList2 != null) {
          for (Object aCallbackList : callbackList2) {
            final ResultCallback cb = (ResultCallback) aCallbackList;
            try {
              cb.onResult(bitmap);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        imageLoader.viewsByUrl.remove(url);
        imageLoader.callbacksByUrl.remove(url);
      }

    }
  }

  /**
   * Get an image from the cache or load it asynchronously.
   * The url is used as the unique key to the cache.
   * If the imageview is specified, the image will be drawn onto it when completed.
   * It's safe to run this method from the UI thread only.
   */
  public synchronized void display(
          final ImageView imageView,
          final String url, int imageResource,
          boolean hideIfFailed,
          ResultCallback cb) {
    // Views must be touched on the main thread; other threads get an IllegalStateException.
    if (ActivityHelper.isMainThread()) {
      if (imageResource != 0 && imageView != null) {
        imageView.setImageResource(imageResource);
        imageView.setVisibility(View.VISIBLE);
      }

      if (imageView != null) {
        // Records the latest URL for the view, so an older delivery for another URL will not
        // overwrite it.
        this.viewUrls.put(imageView, url);
      }

      Bitmap cachedBitmap; // Cached bitmap that will be displayed instead of the placeholder

      // Null or empty URL: the callback gets null and nothing is fetched.
      if (TextUtils.isEmpty(url)) {
        if (cb != null) {
          cb.onResult(null);
        }
      } else {
        cachedBitmap = (Bitmap) this.memoryCache.get(url);
        if (cachedBitmap != null) {
          // Identity check against the failure sentinel.
          if (cachedBitmap != emptyBitmap) {
            if (imageView != null) {
              imageView.setVisibility(View.VISIBLE);
              imageView.setImageBitmap(cachedBitmap);
            }

            if (cb != null) {
              cb.onResult(cachedBitmap);
            }
          } else {
            if (hideIfFailed && imageView != null) {
              imageView.setVisibility(View.GONE);
            }

            if (cb != null) {
              cb.onResult(null);
            }
          }

          if (imageView != null) {
            this.viewUrls.remove(imageView);
          }
        } else {
          // Callbacks are queued even when a fetch for this URL is already running.
          if (cb != null) {
            List list = (List) this.callbacksByUrl.get(url);
            if (list == null) {
              list = new ArrayList();
              this.callbacksByUrl.put(url, list);
            }

            list.add(cb);
          }

          List boundViews = (List) this.viewsByUrl.get(url);
          if (boundViews != null) { // Download is in progress
            if (imageView != null) {
              boundViews.add(imageView);
            }
          } else {
            // First request for this URL. It is registered before fetching so later callers join
            // it instead of starting a second fetch.
            boundViews = new ArrayList();
            if (imageView != null) {
              boundViews.add(imageView);
            }
            this.viewsByUrl.put(url, boundViews);
            this.fetcher.fetch(url, new BitmapDeliveryTask(this, url, hideIfFailed));
          }
        }
      }
    } else {
      throw new IllegalStateException("Call imagedownloader on the UI thread only.");
    }
  }

  /**
   * Display an image downloaded from the passed URL on the given ImageView
   */
  public synchronized void displayUrl(ImageView view, String url) {
    // No placeholder, hidden on failure, no callback.
    this.display(view, url, 0, true, null);
  }

  /**
   * Needs to be called upon app initialization
   */
  public synchronized void init(Context context) {
    this.initDiskCache(context);
  }

  public synchronized void initDiskCache(Context context) {
    // 1 MiB on the external cache, 2 MiB when only the internal cache is available.
    int maxSpaceToUse = 1024 * 1024;
    // Null when external storage is unavailable.
    File diskCacheDir = context.getExternalCacheDir();
    if (diskCacheDir == null) {
      maxSpaceToUse = 1024 * 1024 * 2;
      diskCacheDir = context.getCacheDir();
    }
    final File imageCacheDir = new File(diskCacheDir, "imagedl");

    this.fetcher.diskCache = new DiskCache(imageCacheDir, maxSpaceToUse);
  }
}
