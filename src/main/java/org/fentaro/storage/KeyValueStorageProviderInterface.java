/*
 * Declares paired save and get operations for strings, booleans and longs, each keyed by a bucket
 * name, where every getter also takes a fallback of its own type.
 */
package org.fentaro.storage;

public interface KeyValueStorageProviderInterface
{
	public void saveString(String bucket, String value);
	public String getString(String bucket, String fallback);
	public void saveBoolean(String bucket, boolean value);
	public boolean getBoolean(String bucket, boolean fallback);
	public void saveLong(String bucket, long value);
	public long getLong(String bucket, long fallback);
}
