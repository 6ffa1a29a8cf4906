package com.appbrain.chartboost;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Registered per location; it overrides none of the ChartboostDelegate callbacks.
 */
public final class ChartboostAppBrainInterstitialAdapter$a extends ChartboostDelegate {}
