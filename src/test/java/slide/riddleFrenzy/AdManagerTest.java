/*
 * Checks the banner and full-screen ads driven through AdManager's static methods, using the
 * views' state and the log as evidence. Banner tests read the banner's animation, visibility and
 * top margin after letting queued animations finish; interstitial and exit tests check Chartboost
 * log lines and whether back presses finish the activity. Each test starts from launch, which
 * resets the static flags AdManager keeps between tests.
 */
package slide.riddleFrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static slide.riddleFrenzy.RiddleFrenzyStart.launch;
import static slide.riddleFrenzy.RiddleFrenzyStart.logged;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest
{
    /**
     * Advances the main looper by a second of virtual time so running show or hide animations end
     * and their end actions apply.
     */
    private static void runAnimations()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int topMargin(View view)
    {
        return ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin;
    }

    @Test
    public void bannerLoadsOnceShowsAtItsMarginAndHidesGone()
    {
        launch(null);
        View banner = AdManager.m_adView;
        // As the asserts show, the second argument becomes the banner's top margin and a third
        // argument of 0 shows it with a TranslateAnimation.
        AdManager.ShowAd(5, 40, 0);
        assertTrue(banner.getAnimation() instanceof TranslateAnimation);
        runAnimations();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(40, topMargin(banner));

        AdManager.HideAd();
        // Showing again at a new margin moves the same view; the single AdView log line at the end
        // shows the banner was loaded once across both shows.
        AdManager.ShowAd(5, 60, 1);
        runAnimations();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(60, topMargin(banner));

        AdManager.HideAd();
        runAnimations();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void scaledBannerHidesGone()
    {
        launch(null);
        View banner = AdManager.m_adView;
        AdManager.ShowAd(0, 0, 2);
        runAnimations();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdManager.HideAd();
        // With a third argument of 2 the hide runs a ScaleAnimation, and the view still ends GONE
        // once it finishes.
        assertTrue(banner.getAnimation() instanceof ScaleAnimation);
        runAnimations();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void backClosesAnOpenInterstitialFirst()
    {
        RiddleFrenzyActivity activity = launch(null).get();
        ShadowLog.clear();
        AdManager.ShowInterstitial();
        assertNotNull(logged("Chartboost", "show interstitial Default"));
        assertNotNull(logged("Chartboost", "cache interstitial Default"));
        // The first back press only closes the open interstitial, so the activity must still be
        // running; the second press finishes it.
        activity.onBackPressed();
        assertNotNull(logged("Chartboost", "close interstitial Default"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAdShowsFirstThenBackOrASecondRequestFinishes()
    {
        RiddleFrenzyActivity activity = launch(null).get();
        ShadowLog.clear();
        AdManager.ShowExitAd();
        assertTrue(Globals.HasRequestedExitApp);
        assertNotNull(logged("Chartboost", "show interstitial Default"));
        // After an exit request, back finishes the app at once with no close logged for the ad.
        activity.onBackPressed();
        assertNull(logged("Chartboost", "close"));
        assertTrue(activity.isFinishing());

        // launch resets HasRequestedExitApp, so the first request here only shows the ad and the
        // second one finishes.
        activity = launch(null).get();
        AdManager.ShowExitAd();
        assertFalse(activity.isFinishing());
        AdManager.ShowExitAd();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsShowsAndCachesTheNext()
    {
        launch(null);
        ShadowLog.clear();
        AdManager.ShowMoreApps();
        assertNotNull(logged("Chartboost", "show more apps Default"));
        assertNotNull(logged("Chartboost", "cache more apps Default"));
    }
}
