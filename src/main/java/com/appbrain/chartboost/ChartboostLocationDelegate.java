/*
 * Registered per location by the interstitial adapter; overrides no ChartboostDelegate callbacks.
 */
package com.appbrain.chartboost;

import com.chartboost.sdk.ChartboostDelegate;

public final class ChartboostLocationDelegate extends ChartboostDelegate {}
