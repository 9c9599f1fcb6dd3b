/*
 * Main Cocos2d-x activity. It hosts the GL game view and routes lifecycle events, activity results
 * and back presses to the ad manager, the billing manager and native code. onCreate stores the
 * view in the static mGLView, which the Safe helpers here and in InAppBillingManager use to queue
 * native calls onto the GL thread. Ad calls are skipped while m_adsRemoved is true. The static
 * block loads the native library before any native method is called.
 */
package slide.riddleFrenzy;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class RiddleFrenzyActivity extends Cocos2dxActivity 
{
    /**
     * Static so that other classes can queue work onto its GL thread; it stays null until onCreate
     * assigns it.
     */
    public static Cocos2dxGLSurfaceView mGLView;
    private boolean m_adsRemoved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        SlideUtil.InitApp(this);
        Cocos2dxHelper.init(this, this);
        setContentView(R.layout.main);
        mGLView = findViewById(R.id.game_gl_surfaceview);
        // Requests an OpenGL ES 2.0 context, which is set before the renderer is attached.
        mGLView.setEGLContextClientVersion(2);
        mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
        if (!m_adsRemoved)
        {
            AdManager.onCreate(this, findViewById(R.id.m_banner));
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        if (!m_adsRemoved)
        {
            AdManager.onStart();
        }
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
        // Called directly on the UI thread here, whereas onWindowFocusChanged queues the same
        // native call onto the GL thread.
        CPlusOnResume();
        if (!m_adsRemoved)
        {
            AdManager.onResume();
        }
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
        if (!m_adsRemoved)
        {
            AdManager.onPause();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            CPlusOnResumeSafe();
        }
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        if (!m_adsRemoved)
        {
            AdManager.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Billing gets the first look at every result. super and FacebookManager see a result only
        // when billing did not handle it.
        if (!InAppBillingManager.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
            FacebookManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        InAppBillingManager.Destroy();
        if (!m_adsRemoved)
        {
            AdManager.onDestroy();
        }
        // Kills the process after cleanup, so static state such as Globals flags and AdManager
        // fields starts fresh on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override
    public void onBackPressed()
    {
        // Default back handling runs unless Chartboost consumes the press. Once an exit has been
        // requested, or ads are removed, Chartboost is not asked at all.
        if (m_adsRemoved || Globals.HasRequestedExitApp || !AdManager.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    
    public static void CPlusOnResumeSafe()
    {
        mGLView.queueEvent(new Runnable() 
        {
            public void run() 
            {
                CPlusOnResume();
            }
        });
    }
    
    /**
     * The null check matters because InstallReceiver can call this before any activity has set
     * mGLView.
     */
    public static void CPlusOnInstallSafe()
    {
        if (mGLView != null)
        {   
            mGLView.queueEvent(new Runnable() 
            {
                public void run() 
                {
                    CPlusOnInstall();
                }
            });
        }
    }
    
    public static native void CPlusOnResume();
    public static native void CPlusOnInstall();

    /**
     * Loads libgame.so when the class is initialised, before any native method declared here can
     * run.
     */
    static 
    {
        System.loadLibrary("game");
    }
}
