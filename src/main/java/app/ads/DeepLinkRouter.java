package app.ads;

import app.proto.AdFormat;
import app.proto.OfferProto;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import app.adapi.ConfigRef;
import app.adapi.OpenMode;
import app.adapi.PlatformInfo;
import app.protolite.ProtoMessage;
import java.util.HashMap;
import java.util.List;

public final class DeepLinkRouter {
    public static OverlayPolicy instance;

    public static void saveLastOfferId(Context context, int offerId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Keeps o_last_id from going backwards. With -1 as the default, any id of 0 or more is
        // stored the first time, and a later, smaller id is ignored.
        if (offerId > prefs.getInt("o_last_id", -1)) {
            prefs.edit().putInt("o_last_id", offerId).apply();
        }
    }

    public static void handleUrl(Activity activity, String url, int oid, PendingRegistry.RegistryCallback callback) {
        if (url.startsWith("interstitial://")) {
            String platformName = url.substring(15);
            PlatformInfo opts = new PlatformInfo();
            ConfigRef configRef = new ConfigRef(opts);
            opts.setPlatformName(platformName);
            List list = AdRequests.pending;
            RemoteConfig.RemoteConfigHolder.instance.getClass();
            configRef.managerProvider.get().show(activity, null, RemoteConfig.getDouble("iskip", 0.0d), null);
        } else if (url.startsWith("offerwall://")) {
            String platformName2 = url.substring(12);
            PlatformInfo opts2 = new PlatformInfo();
            opts2.setPlatformName(platformName2);
            opts2.adId = OpenMode.OFFERWALL;
            AdRequests.launch(activity, new AdRequests.AdLoadRequest(new InterstitialOptions(opts2), AdFormat.DIRECT));
        } else {
            ProtoMessage.Builder offerBuilder = OfferProto.newBuilder();
            offerBuilder.ensureMutable();
            OfferProto offer = (OfferProto) offerBuilder.message;
            offer.getClass();
            offer.bits |= 0x10;
            offer.url = url;
            offerBuilder.ensureMutable();
            OfferProto offer2 = (OfferProto) offerBuilder.message;
            offer2.bits |= 1;
            offer2.offerId = oid;
            OfferProto builtOffer = (OfferProto) offerBuilder.build();
            HashMap entries = PendingRegistry.entries;
            // plain offers are handled once the main looper is idle; the last id is not saved here
            Looper.myQueue().addIdleHandler(new PendingOfferHandler(activity, builtOffer, callback));
            return;
        }
        saveLastOfferId(activity, oid);
    }
}
