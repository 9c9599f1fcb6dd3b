/*
 * Keeps one Activity, captured by InitApp, and uses it for the helpers that follow: opening links
 * and the store page, sending feedback mail, checking installed packages, and reading or writing
 * preferences. So InitApp must run before any of those. On its first run, InitApp also fills the
 * shared Globals display metrics and version name and passes them, with the screen diagonal, to
 * the native jniInit. Every preference helper works on one private store named "RiddleFrenzy". The
 * date helpers do calendar arithmetic in the default time zone.
 */
package slide.riddleFrenzy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SlideUtil
{
	public static void InitApp( Activity activity_)
	{
		// Only the first call does any work. Later calls, even with a different activity, keep the
		// first m_activity.
		if( !Globals.IsInitializedApp)
		{
			
			m_activity = activity_;
			
			// GetDeviceSizeInches reads these metrics, so they must be stored before jniInit is
			// called below.
			Globals.DisplayMetrics = activity_.getResources().getDisplayMetrics();
			
			// If the lookup fails, Globals.VersionName keeps whatever value it already had.
			SlideUtil.GetVersionName( activity_);
			
			jniInit( Globals.VersionName, Globals.DisplayMetrics.density, SlideUtil.GetDeviceSizeInches());
						
			InAppBillingManager.Init( activity_);
			FacebookManager.Init( activity_);
		
			// The flag is set last, so if an earlier step throws, the next call runs the whole
			// setup again.
			Globals.IsInitializedApp = true;
		}		
	}
	
	//platform methods
	public static void OpenURL( String url_)
	{
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url_));
        // Asks for the viewer to open as its own document entry in recents, not inside this app's
        // task.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        m_activity.startActivity( intent);
	}
	
	public static void GoToGooglePlayLink( String packageName_)
	{
		String appName = packageName_;
		// An empty name falls back to this app's own package. A null name throws here.
		if( appName.equals( "") )
		{
			appName = "slide.riddleFrenzy";
		}
		
	    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("market://details?id=" + appName));
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    m_activity.startActivity( intent);
	}
	

	/**
	 * Measures the diagonal screen size (not the math diagonal of dpi)
	 * @return the diagonal screen size in inches
	 */
	public static float GetDeviceSizeInches() {
	    // Example: 1080 px at 440 xdpi is about 2.45 in, and 1920 px at 440 ydpi is about 4.36 in,
	    // so the diagonal is sqrt(6.03 + 19.04), about 5.0 in.
	    float widthInInches = Globals.DisplayMetrics.widthPixels / Globals.DisplayMetrics.xdpi;
	    float heightInInches = Globals.DisplayMetrics.heightPixels / Globals.DisplayMetrics.ydpi;                      

	    float diagonalInches = (float) Math.sqrt(Math.pow(widthInInches, 2) + Math.pow(heightInInches, 2));

	    return diagonalInches;
	}
	
	public static void AnalyticsRecordView( String viewName_)
	{
	}
	
	public static void AnalyticsRecordEvent( String eventName_)
	{
	}
	
	/**
	 * logs the stack trace 
	 * @param description_ : the description of what is the exception be about
	 * @param e_: the exception 
	 */
	public static void LogException( String tag_, String description_, Throwable e_)
	{
		// With no throwable, a fixed message is logged after the description.
		if( e_ != null)
		{
			Log.d( tag_, description_ + "\n" + SlideUtil.Stack2String( e_));		
		}
		else
		{
			Log.d( tag_, description_ + '\n' + "Exception occurred");
		}
		
	}
	
	public static String Stack2String( Throwable e) 
	{	
		String ret = "";
		try
		{    	
        	StringWriter errors = new StringWriter();
        	e.printStackTrace(new PrintWriter(errors));
        	String stack = errors.toString();
        	            
        	int i=0;
        	for (String line : stack.split("\n"))
        	{
        		// Keeps the first line, which holds the exception type and message, plus only the
        		// frames from classes under the slide package. For example, "at
        		// slide.riddleFrenzy.X.f(X.java:3)" is kept, while "at android.os.Handler..." is
        		// dropped.
        		if( i==0 || line.contains( "at slide."))
        		{
        			ret += line + "\n";    			        		
        		}        		
        		i++;        			
        	}            
        } catch (Exception ex) 
        {
        	// Any failure discards partly built output and returns this marker instead.
        	ret = "bad stack2string";
        }      
		return ret;
    
	}
	
	public static String TextRemoveChars( String text_, int noCharsEnd_)
	{
		String ret = text_;
		
		// Text no longer than the count comes back unchanged. For example, ("hello", 2) gives
		// "hel", but ("hi", 5) gives "hi".
		if( text_.length() > noCharsEnd_)
		{
			ret = text_.substring( 0, text_.length() - noCharsEnd_);
		}
		
		return ret;
	}
	
	
	public static void GiveFeedback()
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		 
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]
		                      {"feedback@support.example"});
		                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
		                      "Flow Frenzy Feedback" );
		                    // The rfc822 type limits the chooser to apps that handle mail
		                    // messages.
		                    sendIntent.setType("message/rfc822");
		// NEW_TASK lets the chooser start in its own task.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		m_activity.startActivity(
		  Intent.createChooser(sendIntent, "Send Mail ..."));		
	}
	
	public static void GetVersionName( Context context_)
	{
		try 
		{
		    PackageInfo pi = context_.getPackageManager().getPackageInfo(context_.getPackageName(), 0);
		    // Keeps at most the first five characters of versionName before it reaches jniInit.
		    Globals.VersionName = pi.versionName.substring( 0, Math.min( 5, pi.versionName.length()));
		} 
		catch ( Exception ex) 
		{
		}	
	}

	/**
	 * Returns true only when the package manager finds the name; NameNotFoundException gives
	 * false.
	 */
	public static boolean CheckAppInstalled( String appName_)
	{
		PackageManager pm = m_activity.getPackageManager();
		
	    boolean app_installed = false;
	    try{
	        PackageInfo info = pm.getPackageInfo(  appName_, 0 );
	        if( info != null ){
	            app_installed = true;
	        }
	    }
	    catch( PackageManager.NameNotFoundException e){
	        app_installed = false;
	    }
	    return app_installed;
	  
	}
	
	public static String GetPrefString( String name_, String default_)
	{
		// All getters and setters share this one file, so a key read with a different type than it
		// was stored with makes SharedPreferences throw ClassCastException.
		SharedPreferences prefs = m_activity.getSharedPreferences( "RiddleFrenzy", Context.MODE_PRIVATE);		
		return prefs.getString( name_, default_);						
    }

	public static long GetPrefLong( String name_, long default_)
	{
		SharedPreferences prefs = m_activity.getSharedPreferences( "RiddleFrenzy", Context.MODE_PRIVATE);		
		return prefs.getLong( name_, default_);						
    }

	public static int GetPrefInt( String name_, int default_)
	{
		SharedPreferences prefs = m_activity.getSharedPreferences( "RiddleFrenzy", Context.MODE_PRIVATE);		
		return prefs.getInt( name_, default_);						
    }
	
	public static boolean GetPrefBool( String name_, boolean default_)
	{
		SharedPreferences prefs = m_activity.getSharedPreferences( "RiddleFrenzy", Context.MODE_PRIVATE);		
		return prefs.getBoolean( name_, default_);						
    }

	public static void SetPrefString( String name_, String value_)
	{		
		SharedPreferences prefs = m_activity.getSharedPreferences( "RiddleFrenzy", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
        edit.putString( name_, value_);
        // commit writes to disk synchronously before returning, and its success result is ignored.
        edit.commit();
    }
	
	public static void SetPrefInt( String name_, int value_)
	{		
		SharedPreferences prefs = m_activity.getSharedPreferences( "RiddleFrenzy", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
        edit.putInt( name_, value_);
        edit.commit();
    }
	


	public static void SetPrefLong( String name_, long value_)
	{		
		SharedPreferences prefs = m_activity.getSharedPreferences( "RiddleFrenzy", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
        edit.putLong( name_, value_);
        edit.commit();
    }
	
	public static void SetPrefBool( String name_, boolean value_)
	{		
		SharedPreferences prefs = m_activity.getSharedPreferences( "RiddleFrenzy", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean( name_, value_);
        edit.commit();
    }
	
	public static Date AddDays(Date date, int days) 
	{
        // Works through a calendar so day steps follow the local calendar. Adding 1 day across a
        // daylight-saving change keeps the wall-clock time rather than adding exactly 24 hours.
        Calendar cal = new GregorianCalendar( TimeZone.getDefault());
        cal.setTime(date);
        cal.add( Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    } 
	
	public static Date AddHours(Date date, int hours_) 
	{
        Calendar cal = new GregorianCalendar( TimeZone.getDefault());
        cal.setTime(date);
        // Hours roll over into days, so adding 25 hours to 10:00 gives 11:00 the next day.
        cal.add( Calendar.HOUR, hours_);
        return cal.getTime();
    } 
	
	public static Date AddMinutes(Date date, int minutes_) 
	{
        Calendar cal = new GregorianCalendar( TimeZone.getDefault());
        cal.setTime(date);
        cal.add( Calendar.MINUTE, minutes_);
        return cal.getTime();
    } 

	
	
	//jni conection
    public static native void jniInit(final String appVersion_, final float displayDensity_, final float deviceSizeInches_);

	/**
	 * Set only by InitApp and null until it runs.
	 */
	private static Activity m_activity;	
}
