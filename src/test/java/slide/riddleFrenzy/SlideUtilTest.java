/*
 * Covers SlideUtil's static helpers: install broadcasts reaching native code, link and feedback
 * intents, preference storage, time arithmetic, string trimming, screen size and exception
 * logging. Tests that need the activity start it with launch first; helpers runs without it and
 * sets by hand the display metrics it reads.
 */
package slide.riddleFrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static slide.riddleFrenzy.RiddleFrenzyStart.awaitLog;
import static slide.riddleFrenzy.RiddleFrenzyStart.launch;
import static slide.riddleFrenzy.RiddleFrenzyStart.logged;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SlideUtilTest
{
    @Test
    public void packageAddedBroadcastReachesNativeCode() throws Exception
    {
        launch(null);
        ShadowLog.clear();
        // A removal broadcast is handed straight to the receiver and must send nothing to native
        // code.
        new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_REMOVED));
        // Robolectric registers manifest receivers with their actions alone, so no package: data here
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        awaitLog("game", "CPlusOnInstall");
        // only the added broadcast: the GL thread may still log the focus CPlusOnResume after the clear
        assertEquals(1, ShadowLog.getLogsForTag("game").stream().filter(item -> item.msg.startsWith("CPlusOnInstall")).count());
    }

    @Test
    public void linksStartTheirActivities()
    {
        RiddleFrenzyActivity activity = launch(null).get();
        // Each link helper starts an activity whose data is the given URI, which the shadow
        // records for getNextStartedActivity.
        SlideUtil.OpenURL("https://example.com/riddles");
        assertEquals(Uri.parse("https://example.com/riddles"), shadowOf(activity).getNextStartedActivity().getData());
        // An empty package name falls back to the app's own package in the store link.
        SlideUtil.GoToGooglePlayLink("");
        assertEquals(Uri.parse("market://details?id=slide.riddleFrenzy"), shadowOf(activity).getNextStartedActivity().getData());
        SlideUtil.GoToGooglePlayLink("other.app");
        assertEquals(Uri.parse("market://details?id=other.app"), shadowOf(activity).getNextStartedActivity().getData());
        // Feedback starts a chooser that wraps a mail intent with a single recipient.
        SlideUtil.GiveFeedback();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The app's own package counts as installed under Robolectric, an unknown name does not.
        assertTrue(SlideUtil.CheckAppInstalled("slide.riddleFrenzy"));
        assertFalse(SlideUtil.CheckAppInstalled("no.such.app"));
    }

    @Test
    public void preferencesReadBackWhatWasStored()
    {
        launch(null);
        SlideUtil.SetPrefString("name", "riddler");
        SlideUtil.SetPrefInt("level", 12);
        // A value past the int range checks that longs are stored whole: 1L << 40 is
        // 1099511627776.
        SlideUtil.SetPrefLong("time", 1L << 40);
        SlideUtil.SetPrefBool("sound", true);
        assertEquals("riddler", SlideUtil.GetPrefString("name", ""));
        assertEquals(12, SlideUtil.GetPrefInt("level", 0));
        assertEquals(1L << 40, SlideUtil.GetPrefLong("time", 0));
        assertTrue(SlideUtil.GetPrefBool("sound", false));
        // A key never stored returns the caller's default.
        assertEquals(7, SlideUtil.GetPrefInt("missing", 7));
    }

    @Test
    public void helpers() throws Exception
    {
        SimpleDateFormat format = Globals.MyDateFormat;
        Date date = format.parse("31 Jan 2026 23:30");
        // Starting late on a month's last day, each addition crosses into the next month: plus 2
        // days lands two days on, plus 2 hours passes midnight to 01:30, plus 45 minutes reaches
        // 00:15.
        assertEquals("02 Feb 2026 23:30", format.format(SlideUtil.AddDays(date, 2)));
        assertEquals("01 Feb 2026 01:30", format.format(SlideUtil.AddHours(date, 2)));
        assertEquals("01 Feb 2026 00:15", format.format(SlideUtil.AddMinutes(date, 45)));

        // Removing one character drops the trailing ~, while asking to drop two from a
        // two-character string returns it unchanged.
        assertEquals("ab", SlideUtil.TextRemoveChars("ab~", 1));
        assertEquals("ab", SlideUtil.TextRemoveChars("ab", 2));

        Globals.DisplayMetrics = new DisplayMetrics();
        Globals.DisplayMetrics.widthPixels = 1080;
        Globals.DisplayMetrics.heightPixels = 1920;
        Globals.DisplayMetrics.xdpi = Globals.DisplayMetrics.ydpi = 400;
        // At 400 dpi the screen is 2.7 by 4.8 inches, so the diagonal is sqrt(7.29 + 23.04), about
        // 5.507.
        assertEquals(5.507, SlideUtil.GetDeviceSizeInches(), 0.001);

        SlideUtil.LogException("t", "no exception", null);
        // With no exception the message is followed by a fixed second line.
        assertEquals("no exception\nException occurred", logged("t", "no exception"));
        SlideUtil.LogException("t", "failed", new IllegalStateException("boom"));
        String[] lines = logged("t", "failed").split("\n");
        assertEquals("java.lang.IllegalStateException: boom", lines[1]);
        // After the exception line the trace keeps only frames from slide. packages, starting with
        // this test method.
        assertTrue(lines[2].contains("at slide.riddleFrenzy.SlideUtilTest.helpers"));
        for (int i = 2; i < lines.length; i++)
        {
            assertTrue(lines[i], lines[i].contains("at slide."));
        }
    }
}
