/*
 * When a package-added broadcast arrives, notifies native code through
 * RiddleFrenzyActivity.CPlusOnInstallSafe, which skips the call while no GL view exists.
 */
package slide.riddleFrenzy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver 
{
    @Override
    public void onReceive(Context context_, Intent intent_) 
    {
        if(Intent.ACTION_PACKAGE_ADDED.equals(intent_.getAction())) 
        {
            RiddleFrenzyActivity.CPlusOnInstallSafe();
        }                   
    }
}
