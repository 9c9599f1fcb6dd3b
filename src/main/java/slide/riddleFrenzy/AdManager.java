/*
 * Wraps a Google Mobile Ads banner and Chartboost interstitials and more-apps pages behind static
 * methods. onCreate stores the activity and banner view in static fields and starts Chartboost.
 * The lifecycle forwarders use that stored activity, so onCreate must run before any of them.
 * ShowAd and HideAd post their work to the UI thread, where the banner is loaded once, positioned
 * and animated. AnimateAdEnd then uses the shared IsVisible flag to decide whether the banner is
 * made GONE. Most methods swallow exceptions so that an ad failure does not reach the caller.
 */
package slide.riddleFrenzy;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdManager 
{
    /**
     * Set by onCreate and dereferenced by nearly every other method here, including the Chartboost
     * lifecycle calls and runOnUiThread.
     */
    public static Activity m_activity;
    public static AdView m_adView;
    /**
     * Remembered by ShowAd so that HideAd plays the reverse of the same animation.
     */
    private static int m_animType;
    /**
     * Set right after the first load request is issued, not when an ad arrives, so later ShowAd
     * calls reuse that banner without requesting again.
     */
    public static boolean IsBannerLoaded = false;
    /**
     * Read by AnimateAdEnd when any animation ends: if it is false at that moment the banner
     * becomes GONE. ShowAd sets it and HideAd clears it, each before animating.
     */
    public static boolean IsVisible = false;
    /**
     * Registered with Chartboost in onCreate; only rewarded-video completion is overridden, and
     * that only logs.
     */
    private static ChartboostDelegate m_cbDelegateObject = new ChartboostDelegate() 
    {
        public void didCompleteRewardedVideo(String location, int reward)
        {
            Log.d("dd", "cp1 didCompleteRewardedVideo " + location + "," + reward);
        }
    };
    
    /**
     * Caches the Default interstitial and more-apps locations up front, so ShowInterstitial and
     * ShowMoreApps have content to show. Exceptions are logged with their stack trace instead of
     * propagating.
     */
    public static void onCreate(Activity activity_, AdView adView_)
    {
        try
        {
            Log.d("dd", "cp1 onCreate");
            m_activity = activity_;
            m_adView = adView_;
            Chartboost.startWithAppId(m_activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
            Chartboost.cacheInterstitial("Default");
            Chartboost.cacheMoreApps("Default");
            Chartboost.setDelegate(m_cbDelegateObject);
        }
        catch (Exception ex)
        {
            Log.d("dd", "cp1 ex " + SlideUtil.Stack2String(ex));
        }
    }
    
    /**
     * Each lifecycle forwarder passes the activity stored by onCreate to the matching Chartboost
     * call and ignores any exception.
     */
    public static void onResume()
    {
        Log.d("dd", "cp1 onResume");
        try
        {
            Chartboost.onResume(m_activity);
        }
        catch (Exception ex) {}
    }
    
    public static void onStart()
    {
        Log.d("dd", "cp1 onStart");
        try
        {
            Chartboost.onStart(m_activity);
        }
        catch (Exception ex) {}
    }
    
    public static void onPause()
    {
        Log.d("dd", "cp1 onPause");
        try
        {
            Chartboost.onPause(m_activity);
        }
        catch (Exception ex) {}
    }
    
    public static void onStop()
    {
        Log.d("dd", "cp1 onStop");
        try
        {
            Chartboost.onStop(m_activity);
        }
        catch (Exception ex) {}
    }
    
    public static void onDestroy()
    {
        Log.d("dd", "cp1 onDestroy");
        try
        {
            Chartboost.onDestroy(m_activity);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Returns Chartboost's answer to whether it consumed the back press. Any exception yields
     * false, so the activity falls back to default back handling.
     */
    public static boolean onBackPressed()
    {
        Log.d("dd", "cp1 onBackPressed");
        boolean handledBack = false;
        try
        {
            handledBack = Chartboost.onBackPressed();
        }
        catch (Exception ex) {}
        return handledBack;
    }
    
    /**
     * y_ becomes the banner's top margin in pixels. animType_ selects the show animation and is
     * kept for the matching hide.
     */
    public static void ShowAd(int x_, int y_, int animType_)
    {
        try
        {
            m_animType = animType_;
            // View changes are posted with runOnUiThread, so the caller's thread does not matter.
            m_activity.runOnUiThread(new Runnable()
            {
                public void run() 
                {
                    // Only the first show requests an ad; later shows only reposition and animate
                    // the existing banner.
                    if (!IsBannerLoaded)
                    {
                        Log.d("dd", "LoadAd");
                        m_adView.loadAd(new AdRequest.Builder().build());
                        Log.d("dd", "LoadAd done");
                        IsBannerLoaded = true;
                    }
                    m_adView.setVisibility(View.VISIBLE);
                    // Only the top margin changes and the other margins keep their layout values.
                    // For example, y_ = 120 places the banner 120 px below its parent's top edge.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)m_adView.getLayoutParams();
                    marginParams.topMargin = y_;
                    m_adView.setLayoutParams(marginParams);
                    // Set before AnimateAd so that AnimateAdEnd leaves the banner visible when the
                    // show animation finishes.
                    IsVisible = true;
                    AnimateAd(m_animType, true);
                }
            });
        }
        catch (Exception ex) {}
    }
    
    /**
     * Does not touch visibility directly: it clears IsVisible and starts the reverse animation,
     * and AnimateAdEnd sets the banner GONE once that animation ends.
     */
    public static void HideAd()
    {
        try
        {
            m_activity.runOnUiThread(new Runnable()
            {
                public void run() 
                {
                    IsVisible = false;
                    AnimateAd(m_animType, false);
                }
            });
        }
        catch (Exception ex) {}
    }
    
    /**
     * Type 0 slides in from above, type 1 from below, type 2 scales open vertically from the top
     * edge; a hide plays the same in reverse. Other values do nothing. Types 0 and 1 take 300 ms
     * to show and 100 ms to hide, type 2 takes 200 ms.
     */
    public static void AnimateAd(int animType_, boolean show_)
    {
        try
        {
            if (m_adView != null)
            {
                if (animType_ == 0 || animType_ == 1)
                {
                    // off-screen offset: above the view for type 0, below it for type 1
                    float outY = 1.0f;
                    if (animType_ == 0)
                    {
                        outY = -1.0f;
                    }
                    // Offsets are fractions of the banner's own height. Showing type 0 moves from
                    // -1 (one full height above) to 0. Hiding type 1 moves from 0 to +1 (one
                    // height below).
                    TranslateAnimation animate = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0,
                            Animation.RELATIVE_TO_SELF,
                            0,
                            Animation.RELATIVE_TO_SELF,
                            (show_ ? outY : 0.0f),
                            Animation.RELATIVE_TO_SELF,
                            (show_ ? 0.0f : outY));
                    animate.setInterpolator(new DecelerateInterpolator());
                    animate.setDuration((show_ ? 300 : 100));
                    // Fill-after holds the final frame, so a hidden banner stays off-screen until
                    // AnimateAdEnd clears the animation.
                    animate.setFillAfter(true);
                    m_adView.startAnimation(animate);
                    // The animation only begins on a later frame, so a listener attached right
                    // after startAnimation still receives onAnimationEnd.
                    animate.setAnimationListener(new AnimateAdEnd());
                }
                else if (animType_ == 2)
                {
                    // Only Y is scaled: 0 to 1 on show and 1 to 0 on hide. The pivot sits at the
                    // horizontal centre of the top edge, so the banner grows down from and shrinks
                    // back up to that edge.
                    ScaleAnimation animate = new ScaleAnimation(
                            1.0f,
                            1.0f,
                            (show_ ? 0.0f : 1.0f),
                            (show_ ? 1.0f : 0.0f),
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f);
                    animate.setInterpolator(new DecelerateInterpolator());
                    animate.setDuration(200);
                    animate.setFillAfter(true);
                    m_adView.startAnimation(animate);
                    animate.setAnimationListener(new AnimateAdEnd());
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Shared end listener for both animation kinds. Clearing the animation drops the filled-after
     * transform, and if the latest call was a hide, the banner then becomes GONE so it no longer
     * takes up layout space.
     */
    static class AnimateAdEnd implements Animation.AnimationListener
    {
        public void onAnimationStart(Animation animate_) {}

        public void onAnimationRepeat(Animation animate_) {}
        
        public void onAnimationEnd(Animation animate_) 
        {
            try
            {
                if (m_adView != null)
                {
                    m_adView.clearAnimation();
                    if (!IsVisible)
                    {
                        m_adView.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex) {}
        }
    }
    
    public static void ShowEntryAd()
    {
    }
    
    public static void ShowEntryAd1()
    {
    }
    
    /**
     * Shows the cached Default interstitial, then immediately caches the next one so a later call
     * has content ready.
     */
    public static void ShowInterstitial()
    {
        try
        {
            Log.d("dd", "cp1 ShowInterstitial");
            Chartboost.showInterstitial("Default");
            Chartboost.cacheInterstitial("Default");
        }
        catch (Exception ex) 
        {
            Log.d("dd", "cp1 error " + SlideUtil.Stack2String(ex));        
        }
    }
    
    /**
     * Two-step exit. The first call sets the shared Globals flag and shows an interstitial; every
     * later call finishes the activity. The same flag makes RiddleFrenzyActivity.onBackPressed
     * stop consulting Chartboost.
     */
    public static void ShowExitAd()
    {
        if (!Globals.HasRequestedExitApp)
        {
            Globals.HasRequestedExitApp = true;
            ShowInterstitial();
        }
        else
        {
            m_activity.finish();
        }
    }
    
    /**
     * Shows the cached Default more-apps page, then caches it again for the next call.
     */
    public static void ShowMoreApps()
    {
        try
        {
            Log.d("dd", "cp1 ShowMoreApps");
            Chartboost.showMoreApps("Default");
            Chartboost.cacheMoreApps("Default");
        }
        catch (Exception ex) 
        {
            Log.d("dd", "cp1 error " + SlideUtil.Stack2String(ex));        
        }
    }
    
}
