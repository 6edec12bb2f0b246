/*
 * Keeps process-wide static monetization state. loadSettings reads ad visibility and trial counts
 * from remote settings. A social-unlock switch is held only in memory. Named flags are stored both
 * in Preferences and as marker files in the app's files directory. start keeps a context, which
 * must be an AbstractCameraActivity, and runs an instance on a new thread that marks the config
 * initialized and posts message 1004 to that activity's handler.
 */
package com.allanor.igp.camera.billing;

import android.content.Context;
import android.util.Log;

import com.appbrain.AppBrain;
import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.utils.LogConfig;
import com.allanor.igp.camera.utils.Preferences;

import java.io.File;

/*
 * Holds the remote monetization settings and the unlock flags of the application.
 */
public class BillingConfig implements Runnable {
	
  private static final String logTag = BillingConfig.class.getSimpleName();
  private static Context appContext;
  private static boolean initialized = false;
  private static boolean ready = false;

   /**
    * The default goes in as a string so a missing setting parses back to it; a value such as "abc"
    * also yields defValue.
    */
   private static int readIntSetting(String name, int defValue)
   {
      String defValueString = "" + defValue;
      String readValue = AppBrain.getSettings().get(name, defValueString);
      int result = defValue;
      try
      {
          result = Integer.parseInt(readValue);
      }
      catch(NumberFormatException ignored)
      {
      }
      return result;
   }

    /**
     * For flag isFbLiked this gives isFbLiked.txt in the files directory.
     */
    public static File flagFile(final Context context, String flag)
    {
        File dir = context.getFilesDir();
        return new File(dir, flag + ".txt");
    }

    public static void loadSettings()
    {
        // Boolean.valueOf is true only for "true" in any letter case, so any other stored value
        // hides ads.
        showAds = Boolean.valueOf(AppBrain.getSettings().get("showAds", Boolean.TRUE.toString()));
        effectTryCount = readIntSetting("effectTryCount", 2);
        videoCaptureTryCount = readIntSetting("videoCaptureTryCount", 2);
    }

    public static void start(Context context)
    {
        appContext = context;
        Thread thread = new Thread(new BillingConfig());
        thread.start();
    }

    /**
     * The preference is written before the file step, so a file error is only logged and the
     * preference stays set.
     */
    public static void setFlag(Context context, String flag, boolean val)
    {
        if (!Preferences.isContextSet()) {
            Preferences.context = context;
        }

        Preferences.putBoolean(flag, val);
        try
        {
            File file = flagFile(context, flag);
            if (val)
            {
                file.createNewFile();
            }
            else if (file.exists() == true)
            {
                file.delete();
            }
        }
        catch (Exception e)
        {
            if (LogConfig.isLoggable(Log.ERROR))
            {
                Log.e(logTag, "ERROR", e);
            }
        }
    }

    /**
     * A true preference wins. Otherwise an existing marker file counts as set and is copied back
     * into preferences when a context exists. The file path needs Preferences.context, and any
     * exception yields false.
     */
    public static boolean isFlagSet(String flag)
    {        
        try {
          if (Preferences.getBoolean(flag, false))
          {
            return true;
          }
          else 
          {
              if( flagFile(Preferences.context, flag).exists() )
              {
                  if(Preferences.isContextSet())
                  {
                      Preferences.putBoolean(flag,true);
                  }
                  return true;
              }
          }
        }
        catch (Exception e)
        {
            if (LogConfig.isLoggable(Log.ERROR))
            {
                Log.e(logTag, "ERROR", e);
            }
        }
        return false;
    }
	
	/**
	 * @return true if initialized and false otherwise
	 */
	public static boolean isInitialized() {
		return initialized;
	}

  public static boolean isSocialUnlocked()
  {
      return socialUnlocked;
  }
	
  private static boolean socialUnlocked = false;
  private static boolean showAds = true;

  private static int effectTryCount = 2;
  private static int videoCaptureTryCount = 2;

  public static boolean areAdsHidden()
  {
	  return !showAds;
  }

    public static int getEffectTryCount()
    {
        return effectTryCount;
    }

    public static int getVideoCaptureTryCount()
    {
        return videoCaptureTryCount;
    }

    /**
     * Needs the in-memory social unlock as well as the stored flag, so the flag alone is not
     * enough.
     */
    public static boolean isFbLiked()
    {

        return socialUnlocked && isFlagSet("isFbLiked");
    }

    public static boolean isTwLiked()
    {
        return socialUnlocked && isFlagSet("isTwLiked");
    }

    public static void setSocialUnlocked()
    {
        socialUnlocked = true;
    }

	private boolean checkReady()
	{
	  return true;
	}

  /**
   * Sets initialized before ready, then notifies the activity's handler.
   */
  @Override
  public void run() {
    initialized = checkReady();
    ready = true;     

    ((AbstractCameraActivity)appContext).getHandler().sendEmptyMessage(1004);    
  }
  
}
