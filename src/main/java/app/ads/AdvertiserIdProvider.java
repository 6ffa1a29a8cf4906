/*
 * Fetches the advertising ID and limit-ad-tracking flag once, on a background task started by the
 * constructor. The task tries the Play Services client library up to three times, then falls back
 * to binding the advertising ID service and reading both values over raw binder transactions. The
 * result, or null if both paths fail, is written to advertiserInfo before readyLatch opens, which
 * is what waitForAdvertiserInfo blocks on.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import app.core.AppContext;
import app.core.AsyncTask;
import app.core.PackageInfoProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronously retrieves the Android advertiser ID.
 */
public final class AdvertiserIdProvider {

	public static AdvertiserIdProvider instance;

	/** Counts down from 1 when the advertiser info has been fetched. */
	public final CountDownLatch readyLatch = new CountDownLatch(1);
	/** Null if we failed to get the advertiser ID; it is set before readyLatch is counted down. */
	public volatile AdvertiserInfo advertiserInfo;

	public AdvertiserIdProvider() {
		AsyncTask.execute(new Runnable() {
			public void run() {
				long startTime = SystemClock.elapsedRealtime();
				AdvertiserInfo res = null;
				// While a debugger is attached, only the direct service binding below is tried.
				if (!Debug.isDebuggerConnected()) {
					for (int attempt = 0; attempt < 3; attempt++) {
						try {
							try {
								res = AdvertisingIdFetcher.fetchFromPlayServices(AppContext.getAppContext());
								break;
							} catch (IOException e) {
								// An IOException, which is also thrown when Play Services is
								// repairable, waits 500 ms and retries; after three such failures
								// res stays null.
								Thread.sleep(500);
							}
						} catch (Throwable t) {
							// Any other failure ends the retries, including an interrupt during
							// the sleep or the IllegalStateException for unavailable Play
							// Services.
							break;
						}
					}
				}
				if (res == null) {
					try {
						// Fallback for a skipped or failed library path; any exception here leaves
						// res null.
						res = fetchAdvertiserInfo();
					} catch (Exception inner) {
					}
				}
				// Written before countDown so that a thread released by the latch reads the final
				// value.
				advertiserInfo = res;
				readyLatch.countDown();
				EventLog.Entry entry = new EventLog.Entry(11, "AdvertiserId");
				entry.putInt(1, (int) (SystemClock.elapsedRealtime() - startTime));
				entry.send();
			}
		});
	}

	/**
	 * Synchronized so that concurrent first calls start only one fetch.
	 */
	public static synchronized AdvertiserIdProvider getInstance() {
		if (instance == null) {
			instance = new AdvertiserIdProvider();
		}
		return instance;
	}

	/**
	 * Blocks until onServiceConnected hands over the binder, and that callback arrives on the main
	 * thread, so this must be called off it, as the constructor's task does.
	 */
	public static AdvertiserInfo fetchAdvertiserInfo() throws PackageManager.NameNotFoundException, RemoteException,
			IOException, InterruptedException {
		Context context = AppContext.getAppContext();

		// Throws if the Play Store is not installed.
		PackageInfoProvider.getPackageManager().getPackageInfo("com.android.vending", 0);

		final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder binder) {
				try {
					queue.put(binder);
				} catch (InterruptedException e) {
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
			}
		};

		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if (!bound) {
			throw new IOException("Error connecting to Google Play Services");
		}
		try {
			IBinder binder = queue.take();
			Parcel data = null;
			Parcel reply = null;
			boolean limitAdTracking;
			String id;
			try {
				data = Parcel.obtain();
				reply = Parcel.obtain();
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				binder.transact(1, data, reply, 0);
				reply.readException();
				id = reply.readString();
			} finally {
				if (reply != null) {
					// Recycled in finally even when transact or a read throws; the null checks
					// cover a failure in obtain.
					reply.recycle();
				}
				if (data != null) {
					data.recycle();
				}
			}
			try {
				data = Parcel.obtain();
				reply = Parcel.obtain();
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// Transaction 2 sends one int, 1, and its reply int becomes limitAdTracking, with
				// nonzero meaning true.
				data.writeInt(1);
				binder.transact(2, data, reply, 0);
				reply.readException();
				limitAdTracking = (reply.readInt() != 0);
			} finally {
				if (reply != null) {
					reply.recycle();
				}
				if (data != null) {
					data.recycle();
				}
			}
			return new AdvertiserInfo(id, limitAdTracking);
		} finally {
			// Releases the binding whether the transactions succeed or throw.
			context.unbindService(connection);
		}
	}

	/**
	 * Waits until advertiserInfo has been computed or the timeout has passed.
	 *
	 * @param timeout Timeout
	 * @param timeUnit Time unit for the timeout
	 * @return The advertiser info (may be null). Null can either mean that the
	 *         advertiser ID is not available, or that the computation has not
	 *         completed yet
	 */
	public final AdvertiserInfo waitForAdvertiserInfo(int timeout, TimeUnit timeUnit) {
		try {
			// A timeout returns normally, so the result is null if the task has not finished yet.
			readyLatch.await(timeout, timeUnit);
		} catch (InterruptedException e) {
			new EventLog.Entry(12, "Getting advertiser ID timed out after " + timeout + " " + timeUnit).send();
		}
		return advertiserInfo;
	}

	public static final class AdvertiserInfo {
		public final String advertisingId;
		public final boolean limitAdTracking;

		public AdvertiserInfo(String advertisingId, boolean limitAdTracking) {
			this.advertisingId = advertisingId;
			this.limitAdTracking = limitAdTracking;
		}
		
		@Override
		public String toString() {
			return advertisingId + " " + limitAdTracking;
		}
	}

	public static final class AdvertisingIdFetcher {
		/**
		 * Repairable errors become an IOException so that the caller retries; unavailable Play
		 * Services becomes an IllegalStateException so that it stops.
		 */
		public static AdvertiserInfo fetchFromPlayServices(Context context) throws IOException {
			try {
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
				return new AdvertiserInfo(info.getId(), info.isLimitAdTrackingEnabled());
			} catch (GooglePlayServicesRepairableException e) {
			} catch (GooglePlayServicesNotAvailableException e) {
				throw new IllegalStateException();
			}
			throw new IOException();
		}
	}
}
