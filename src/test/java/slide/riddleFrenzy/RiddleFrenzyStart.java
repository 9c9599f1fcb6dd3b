package slide.riddleFrenzy;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInPlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start (the README's start command): Robolectric is the host. It does the host's part, as a
 * device with the Play Store would, and launches the app; the log goes to stdout. The tests start
 * the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class RiddleFrenzyStart
{
    /**
     * The stand-in store with some of the app's SKUs and prices in its catalogue.
     */
    static StandInPlayStore store() throws Exception
    {
        // Three SKUs with prices. Tests also ask for SKUs that are absent from this list.
        StandInPlayStore store = new StandInPlayStore(RuntimeEnvironment.getApplication());
        store.addSku("hnt_skip_1", "$0.99");
        store.addSku("hnt_add_18", "$1.99");
        store.addSku("hnt_remove_30", "$2.99");
        return store;
    }

    /**
     * Registers the store, if any, for the billing bind intent, then creates, starts, resumes,
     * shows and focuses the activity. What the app keeps statically is set back first.
     */
    static ActivityController<RiddleFrenzyActivity> launch(StandInPlayStore store)
    {
        // Static state outlives a test, so every launch starts from the same flags.
        Globals.IsInitializedApp = false;
        Globals.HasRequestedExitApp = false;
        AdManager.IsBannerLoaded = false;
        AdManager.IsVisible = false;
        if (store != null)
        {
            // Must be the same intent that IabHelper binds. With no store nothing is registered,
            // and the app's billing setup fails.
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
        }
        return Robolectric.buildActivity(RiddleFrenzyActivity.class).setup().windowFocusChanged(true);
    }

    /**
     * Lets the main thread's and the GL thread's queued work run until a line logged under the tag
     * starts with the text, and returns it.
     */
    static String awaitLog(String tag, String text) throws Exception
    {
        // Up to 500 rounds with a 10 ms sleep each, so at least 5 s pass before giving up.
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            final CountDownLatch glDone = new CountDownLatch(1);
            // The no-op marks that the GL thread has run everything queued before it. The wait
            // gives up after 5 s without failing.
            RiddleFrenzyActivity.mGLView.queueEvent(new Runnable()
            {
                public void run()
                {
                    glDone.countDown();
                }
            });
            glDone.await(5, TimeUnit.SECONDS);
            String line = logged(tag, text);
            if (line != null)
            {
                return line;
            }
            // Gives the billing threads time to post their results.
            Thread.sleep(10);
        }
        throw new AssertionError("nothing logged under " + tag + " starting with " + text);
    }

    /**
     * The first line logged under the tag that starts with the text, or null.
     */
    static String logged(String tag, String text)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            // Prefix match; the first matching line wins.
            if (item.msg.startsWith(text))
            {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception
    {
        // The log goes to stdout as well.
        ShadowLog.stream = System.out;
        launch(store());
        awaitLog("game", "IABInfo");
    }
}
