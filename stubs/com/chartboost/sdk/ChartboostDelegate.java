package com.chartboost.sdk;

/**
 * Stand-in for Chartboost's delegate (the ad service is not rebuilt): the callbacks the app
 * overrides.
 */
public abstract class ChartboostDelegate
{
    /**
     * Only callback kept; the real delegate declares many.
     */
    public void didCompleteRewardedVideo(String location, int reward)
    {
    }
}
