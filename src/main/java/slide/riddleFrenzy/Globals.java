/*
 * Process-wide static state shared between classes: an initialisation flag, the exit-request flag
 * used by AdManager and the activity, the version name, display metrics and a shared date format.
 */
package slide.riddleFrenzy;

import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;

public class Globals
{
    public static boolean IsInitializedApp = false;
    public static String VersionName = "(unknown)";
    public static DisplayMetrics DisplayMetrics;
    public static SimpleDateFormat MyDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
    public static boolean HasRequestedExitApp = false;
   
}
