package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK (the ad service is not rebuilt). It keeps which locations have
 * an ad cached and which ad is open: showing needs a cached ad and uses it up, and back closes an
 * open ad. Every call is logged under "Chartboost".
 */
public class Chartboost
{
    private static final Set<String> sCached = new HashSet<String>();
    private static String sOpenAd;

    private static void log(String message)
    {
        Log.d("Chartboost", message);
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature)
    {
        log("startWithAppId " + appId);
    }

    /**
     * No rewarded video plays here, so the delegate is never called.
     */
    public static void setDelegate(ChartboostDelegate delegate)
    {
    }

    public static void cacheInterstitial(String location)
    {
        cache("interstitial " + location);
    }

    public static void cacheMoreApps(String location)
    {
        cache("more apps " + location);
    }

    public static void showInterstitial(String location)
    {
        show("interstitial " + location);
    }

    public static void showMoreApps(String location)
    {
        show("more apps " + location);
    }

    private static void cache(String ad)
    {
        // Caches at once and never fails; the real SDK fetches the ad over the network.
        sCached.add(ad);
        log("cache " + ad);
    }

    private static void show(String ad)
    {
        if (sCached.remove(ad))
        {
            sOpenAd = ad;
            log("show " + ad);
        }
        else
        {
            log("nothing cached for " + ad);
        }
    }

    /**
     * Closes the open ad, if any, and says whether it did.
     */
    public static boolean onBackPressed()
    {
        if (sOpenAd == null)
        {
            return false;
        }
        log("close " + sOpenAd);
        sOpenAd = null;
        return true;
    }

    public static void onStart(Activity activity)
    {
        log("onStart");
    }

    public static void onResume(Activity activity)
    {
        log("onResume");
    }

    public static void onPause(Activity activity)
    {
        log("onPause");
    }

    public static void onStop(Activity activity)
    {
        log("onStop");
    }

    public static void onDestroy(Activity activity)
    {
        log("onDestroy");
    }
}
