/*
 * Holds static hooks the activity calls, such as onActivityResult. The Java methods here perform
 * no work, and hasPublishPermission returns true. FacebookCallback is declared native, so its body
 * comes from loaded native code.
 */
package slide.riddleFrenzy;

import android.app.Activity;
import android.content.Intent;

public class FacebookManager 
{
    public static void Init(Activity activity_)
    {
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    private static boolean hasPublishPermission()
    {
        return true;
    }
    
    static void FacebookCallbackSafe(final String message_)
    {
    }
    
    private static void PostScreenshot(String levelId_, String message_)
    {
    }
    
    private static void SendPhoto(String levelId_, String message_)
    {
    }
    
    public static native void FacebookCallback(String message_);
}
