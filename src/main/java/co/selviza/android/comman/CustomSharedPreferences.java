/*
 * Static helpers over the app's default SharedPreferences, with typed get and set overloads keyed
 * by name. One editor is opened by init and reused by every setter, and each write commits at
 * once. Setters are synchronized on the class, but getters are not.
 */
package co.selviza.android.comman;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CustomSharedPreferences {

	/**
	 * Kept only so that refresh can check whether init was given a context.
	 */
	private static Context appContext = null;
	private static SharedPreferences sharedPre;
	private static SharedPreferences.Editor editor;
	/**
	 * A context opens the app's default SharedPreferences. A null context clears both handles.
	 * After that, every setter does nothing and every getter returns its default value.
	 */
	public static void init(Context context)
	{
		appContext=context;
		if(appContext==null)
		{
			editor=null;
			sharedPre=null;
		}
		else
		{
			sharedPre=PreferenceManager.getDefaultSharedPreferences(appContext);
			editor=sharedPre.edit();
		}
	}
	/**
	 * Never reopens the preferences. It only drops the handles when appContext is null, which init
	 * already did, so it cannot revive them.
	 */
	private static void refresh()
	{
		if(appContext==null)
		{
			editor=null;
			sharedPre=null;
		}
	}
	/**
	 * Only the String overloads call refresh. The others read the handles directly, which gives
	 * the same result because refresh changes nothing once a context is set.
	 */
	public static synchronized void setPreferences(String preName, String Value)
	{	
		refresh();
		if(editor!=null)
		{
			editor.putString(preName, Value);
			// commit writes synchronously, and its boolean result is ignored.
			editor.commit();	
		}
	}

	public static String getPreferences(String preName, String defValue)
	{
		String Value = defValue;
		refresh();
		if(sharedPre!=null)
		{
			// getString gives back defValue when the key is absent.
			Value = sharedPre.getString(preName, defValue);
		}
		return Value;
	}
	
	public static synchronized void setPreferences(String preName, boolean Value)
	{
		if(editor!=null)
		{
			editor.putBoolean(preName, Value);
			editor.commit();
		}
			
	}
	
	public static boolean getPreferences(String preName, boolean defValue)
	{
		boolean Value = defValue;
		if(sharedPre!=null)
		{
			Value = sharedPre.getBoolean(preName, defValue);
		}
		return Value;			
	}
	
	public static synchronized void setPreferences(String preName, int Value)
	{
		if(editor!=null)
		{
			editor.putInt(preName, Value);
			editor.commit();	
		}
	}
	
	public static int getPreferences(String preName, int defValue)
	{
		int Value = defValue;
		if(sharedPre!=null)
		{
			Value = sharedPre.getInt(preName, defValue);			
		}
		
		return Value;
		
	}
	
	public static synchronized void setPreferences(String preName, long Value)
	{
		if(editor!=null)
		{
			editor.putLong(preName, Value);
			editor.commit();
		}
	}
	
	public static long getPreferences(String preName, long defValue)
	{
		long Value = defValue;
		if(sharedPre!=null)
		{
			Value = sharedPre.getLong(preName, defValue);
		}
		return Value;
	}
	
	public static synchronized void setPreferences(String preName, float Value)
	{
		if(editor!=null)
		{
			editor.putFloat(preName, Value);
			editor.commit();
		}
	}
	
	public static float getPreferences(String preName, float defValue)
	{
		float Value = defValue;
		if(sharedPre!=null)
		{
			Value = sharedPre.getFloat(preName, defValue);
		}
		return Value;
	}
	public static synchronized void removeKey(String preName)
	{
		if(editor!=null)
		{
			editor.remove(preName);
			editor.commit();	
		}
	}

}
