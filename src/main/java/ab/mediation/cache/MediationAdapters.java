/*
 * Static helpers for mediation: creating adapters by class name, building the AdConfig request for
 * a mediation id, and holders that pair an adapter with its ad type. BannerLoader uses instantiate
 * and BannerHolder to build and tear down banner adapters.
 */
package ab.mediation.cache;

import android.util.Log;

import com.appbrain.mediation.AppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

import model.AdConfig;
import model.SdkEnums;

import app.adapi.OpenMode;

import proto.ProtoMessage;

public final class MediationAdapters {
  public static final int NONE = 0;

  /**
   * Loads the class by name and calls its no-argument constructor. Any Throwable, including a
   * missing class, is logged and yields null, so callers must check for null. The cast is
   * unchecked, so a wrong type shows up as a ClassCastException where the caller uses the result.
   */
  public static <T> T instantiate(String className) {
      try {
          @SuppressWarnings("unchecked")
		T res = (T) Class.forName(className).newInstance();
          return res;
      } catch (Throwable e) {
          Log.println(Log.INFO, "AppBrain", "Could not create " + className + ", " + e);
          return null;
      }
  }

  // mediationId is a 1-based type index; 0 is rejected.
  public static AdConfig buildRequest(OpenMode openMode, int mediationId) {
      if (mediationId == 0) {
          throw null;
      }
      boolean enabled;
      // Id 1 selects banner mediation and id 2 selects interstitial mediation, for the ad ids that
      // the served "medadids" setting lists. Any other id, or an unlisted ad id, returns null.
      switch (mediationId - 1) {
          case 0:
              enabled = openMode.isBanner && AdIdFilter.instance.isEnabled(openMode);
              break;
          case 1:
              enabled = openMode.interstitial && AdIdFilter.instance.isEnabled(openMode);
              break;
          default:
              SdkEnums.describe(mediationId);
              return null;
      }
      if (!enabled) {
          SdkEnums.describe(mediationId);
          return null;
      }
      // Each field is written after copyOnWrite and its presence bit is set: 0x1 for
      // mediationType, 0x2 for adId. Example: mediationId 2 with an enabled interstitial openMode
      // whose id is 7 gives setBits 0x3, mediationType from toNumber(2) and adId 7.
      ProtoMessage.Builder<AdConfig> b = AdConfig.newBuilder();
      b.copyOnWrite();
      AdConfig adConfig = b.instance;
      adConfig.setBits = adConfig.setBits | 0x1;
      adConfig.mediationType = SdkEnums.toNumber(mediationId);
      int adId = openMode.id;
      b.copyOnWrite();
      adConfig = b.instance;
      adConfig.setBits = adConfig.setBits | 0x2;
      adConfig.adId = adId;
      return b.build();
  }

  public static final class BannerHolder {
      public final int adType;
      public final AppBrainBannerAdapter adapter;

      public BannerHolder(AppBrainBannerAdapter adapter, int adType) {
          this.adapter = adapter;
          this.adType = adType;
      }

      /**
       * Any Throwable from the adapter's onDestroy is logged and swallowed, so callers like
       * cancelPending keep going through the remaining attempts.
       */
      public void destroy() {
          try {
              adapter.onDestroy();
          } catch (Throwable t) {
              Log.println(Log.INFO, "AppBrain", "Error destroying banner: " + SdkEnums.describe(adType) + ", " + t);
          }
      }

      @Override
      public String toString() {
          return SdkEnums.describe(adType) + " adapter (safely wrapped)";
      }
  }

  public static final class InterstitialHolder {
      public final int adType;
      public final AppBrainInterstitialAdapter adapter;

      public InterstitialHolder(AppBrainInterstitialAdapter adapter, int adType) {
          this.adapter = adapter;
          this.adType = adType;
      }
  }
}
