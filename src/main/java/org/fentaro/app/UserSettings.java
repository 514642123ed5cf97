/*
 * Wraps a key-value store for user settings; clearSettings has an empty body, so calling it
 * changes nothing.
 */
package org.fentaro.app;

import org.fentaro.storage.KeyValueStorageProviderInterface;

public class UserSettings
{
    private KeyValueStorageProviderInterface store;

    UserSettings(KeyValueStorageProviderInterface storage)
    {
        this.store = storage;
    }

    public void clearSettings()
    {

    }
}
