/*
 * Checks what a normal start leaves behind: the inventory sent to the game, the native init line,
 * resume calls, the views handed to static fields and a cached interstitial. It then checks that
 * each lifecycle step reaches Chartboost and that destroy unbinds billing and drops the pending
 * purchase.
 */
package slide.riddleFrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static slide.riddleFrenzy.RiddleFrenzyStart.awaitLog;
import static slide.riddleFrenzy.RiddleFrenzyStart.launch;
import static slide.riddleFrenzy.RiddleFrenzyStart.logged;
import static slide.riddleFrenzy.RiddleFrenzyStart.store;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startReachesNativeCodeAndHandsOnTheViews() throws Exception
    {
        RiddleFrenzyActivity activity = launch(store()).get();
        // With the store bound, all three catalogue SKUs arrive priced and unowned.
        assertEquals("IABInfo hnt_skip_1`$0.99`N~hnt_add_18`$1.99`N~hnt_remove_30`$2.99`N", awaitLog("game", "IABInfo"));
        // the manifest's 1.0.0.1 cut to five characters; Robolectric's screen: 320 x 470 px at 160 dpi
        assertEquals("jniInit 1.0.0 1.00 3.55", logged("game", "jniInit"));
        // Two resume calls reach native code during start.
        assertEquals(2, ShadowLog.getLogsForTag("game").stream().filter(item -> item.msg.startsWith("CPlusOnResume")).count());
        assertSame(activity.findViewById(R.id.game_gl_surfaceview), RiddleFrenzyActivity.mGLView);
        assertSame(activity.findViewById(R.id.m_banner), AdManager.m_adView);
        assertNotNull(logged("Chartboost", "cache interstitial Default"));
    }

    @Test
    public void lifecycleReachesChartboostAndDestroyDisposesBilling() throws Exception
    {
        ActivityController<RiddleFrenzyActivity> controller = launch(store());
        awaitLog("game", "IABInfo");
        InAppBillingManager.LaunchPurchase("hnt_skip_1");
        // Destroying while a purchase flow is pending checks that billing is disposed.
        controller.pause().stop().destroy();
        for (String event : new String[] {"onStart", "onResume", "onPause", "onStop", "onDestroy"})
        {
            assertNotNull(event, logged("Chartboost", event));
        }
        // Exactly one service connection is unbound by the time the activity is destroyed.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // Dispose cleared the pending listener, so request code 50 is no longer claimed.
        assertFalse(InAppBillingManager.handleActivityResult(50, Activity.RESULT_OK, null));
    }
}
