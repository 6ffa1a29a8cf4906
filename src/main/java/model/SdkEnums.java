package model;

/** Numbers of the SDK's counter and border-style values, which the code numbers from 1. */
public final class SdkEnums {
  /**
   * Type 1 is key 0.
   */
  public static int counterKey(int type) {
    return type - 1;
  }

  /** Border width in dp of a framed style: thin, medium, thick. */
  public static float getBorderSize(int style) {
    // Widths double with each step: 2, 4, 8. Style 1 or any unknown style has no border.
    switch (style) {
      case 2:
        return 2.0F;
      case 3:
        return 4.0F;
      case 4:
        return 8.0F;
      default:
        return 0.0F;
    }
  }

  /** Name of an offer wall bridge state, numbered from 1. */
  public static String stateName(int state) {
    switch (state) {
      case 1:
        return "NONE";
      case 2:
        return "OFFERSREQUESTED";
      case 3:
        return "IMPRESSION_SENT";
      case 4:
        return "NO_TRACKING";
      default:
        // The string "null", not a null reference, for an unknown state.
        return "null";
    }
  }

  /** Name of a mediated network's ad type, numbered from 1 as the adapters are chosen. */
  public static String describe(int adType) {
    switch (adType) {
      case 2:
        return "APPBRAIN";
      case 3:
        return "ADMOB";
      case 4:
        return "FACEBOOK";
      case 5:
        return "CHARTBOOST";
      case 7:
        return "MOPUB";
      default:
        // Types 1 and 6 have no name here and come out as "network 1" and "network 6".
        return "network " + adType;
    }
  }

  /** Name of a mediated unit type: 1 banner, 2 interstitial. */
  public static String getKeyPrefix(int unitType) {
    // Any value other than 1 counts as interstitial.
    return unitType == 1 ? "BANNER" : "INTERSTITIAL";
  }

  /** The wire number of a mediated unit type, one less than in the code. */
  public static int toNumber(int unitType) {
    // Banner 1 goes out as 0, interstitial 2 as 1.
    return unitType - 1;
  }
}
