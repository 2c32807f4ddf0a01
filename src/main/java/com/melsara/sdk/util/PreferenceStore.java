/*
 * Stores string key/value pairs in a shared preferences file named data, passing both keys and
 * values through StringCodec. getInstance reopens that file on every call. It first tries to place
 * the file on external storage by pointing the context's preferences directory there through
 * reflection, and falls back to the app's own preferences directory.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;

public class PreferenceStore
{
  private static Context context;
  private static SharedPreferences.Editor editor;
  private static PreferenceStore instance;
  private static SharedPreferences prefs;

  private PreferenceStore() {}

  /**
   * Every call replaces the static prefs and editor, so getInstance must run before saveValue or
   * getValue.
   */
  public static PreferenceStore getInstance(Context context)
  {
    PreferenceStore.context = context;
    if (instance == null)
      instance = new PreferenceStore();
    redirectPrefsDir(context);
    return instance;
  }

  // 临时把偏好设置目录切到sd卡上，打开"data"后再切回应用目录
  private static void redirectPrefsDir(Context context) {
    Logger.msg("初始化sd卡目录");
    try {
      // Points the base context's private preferences-directory field at the external folder only
      // while getSharedPreferences opens the file, then puts the original back so other preference
      // files stay where they were.
      Field baseField = ContextWrapper.class.getDeclaredField("mBase");
      baseField.setAccessible(true);
      Object baseContext = baseField.get(context);
      Field prefsDirField = baseContext.getClass().getDeclaredField("mPreferencesDir");
      prefsDirField.setAccessible(true);
      Object appPrefsDir = prefsDirField.get(baseContext);
      File dataDir = new File( Environment.getExternalStorageDirectory().getPath() +
    		  File.separator + "TUUData" +
    		  File.separator + "data");
      if (!dataDir.exists())
          dataDir.mkdirs();
      prefsDirField.set(baseContext, dataDir);
      prefs = context.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
      editor= prefs.edit();
      prefsDirField.set(baseContext, appPrefsDir);
    }catch (NoSuchFieldException e){
    	e.printStackTrace();
    }catch (IllegalAccessException e){
    	e.printStackTrace();
    }
    // 目录切不了时，用应用自己目录下的"data"
    if (prefs == null) {
      // Reached when the reflection path left prefs unset; a prefs value from an earlier call is
      // kept otherwise.
      prefs = context.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
      editor = prefs.edit();
    }
  }

  public void saveValue(String key, String value)
  {
    editor.remove(StringCodec.encode(key)).commit();
    editor.putString(StringCodec.encode(key), StringCodec.encode(value)).commit();
  }

  public String getValue(String key)
  {
    String value = prefs.getString(StringCodec.encode(key), null);
    // Missing keys come back as an empty string, never null.
    return value == null ? "" : StringCodec.decode(value);
  }
}
