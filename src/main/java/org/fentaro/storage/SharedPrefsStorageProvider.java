/*
 * Implements the key-value storage interface over the app's default SharedPreferences. Each bucket
 * is a preference key. Every save opens its own editor and applies it asynchronously, and every
 * read returns the stored value or the caller's fallback.
 */
package org.fentaro.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the values in the app's default shared preferences, where earlier versions kept their
 * credentials. Saving a null string removes the key.
 */
public class SharedPrefsStorageProvider implements KeyValueStorageProviderInterface
{
	private final SharedPreferences prefs;

	public SharedPrefsStorageProvider(Context context)
	{
		// These are the same default preferences any other code in the app gets, so bucket names
		// share one key space with that code.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void saveString(String bucket, String value)
	{
		if(value == null)
			prefs.edit().remove(bucket).apply();
		else
			prefs.edit().putString(bucket, value).apply();
	}

	/**
	 * Reading a bucket that was saved as a different type throws ClassCastException.
	 */
	public String getString(String bucket, String fallback)
	{
		return prefs.getString(bucket, fallback);
	}

	public void saveBoolean(String bucket, boolean value)
	{
		prefs.edit().putBoolean(bucket, value).apply();
	}

	public boolean getBoolean(String bucket, boolean fallback)
	{
		return prefs.getBoolean(bucket, fallback);
	}

	public void saveLong(String bucket, long value)
	{
		prefs.edit().putLong(bucket, value).apply();
	}

	public long getLong(String bucket, long fallback)
	{
		return prefs.getLong(bucket, fallback);
	}
}
