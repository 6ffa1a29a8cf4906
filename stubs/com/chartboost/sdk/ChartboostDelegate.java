// Stand-in for Chartboost's ChartboostDelegate (chartboost-sdk is not served here): the callbacks
// an app may override; none is called by this stand-in's Chartboost.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
}
