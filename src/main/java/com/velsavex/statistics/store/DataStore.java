/*
 * Typed key-value storage that the statistics code reads and writes through; each getter takes the
 * value to return for an absent key.
 */
package com.velsavex.statistics.store;

public interface DataStore {
    int getInt(String key, int def);

    void putInt(String key, int value);

    long getLong(String key, long def);

    void putLong(String key, long value);

    boolean getBoolean(String key, boolean def);

    void putBoolean(String key, boolean value);

    String getString(String key, String def);

    void putString(String key, String value);
}
