/*
 * Recursively empties the cache and files directories, drops every database the context lists,
 * then clears and removes each preferences file found in the data directory's shared_prefs folder.
 */
package com.velsavex.ad.huawei;

import android.content.Context;

import java.io.File;

/**
 * Deletes the app's own data: cache, files, databases and shared preferences.
 */
public class DataCleanManager {
    public static void cleanApplicationData(Context context) {
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getFilesDir());
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] prefs = prefsDir.list();
        if (prefs != null) {
            for (String name : prefs) {
                // Preference names are the file names without the extension, so "settings.xml"
                // becomes "settings"; replace removes every ".xml" in the name.
                name = name.replace(".xml", "");
                // Clearing through the API before deleting also empties a copy of these
                // preferences that the process has already loaded.
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
                context.deleteSharedPreferences(name);
            }
        }
    }

    private static void deleteFiles(File dir) {
        // A null directory, a plain file or an unreadable directory gives null here, which ends
        // the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because File.delete fails on a non-empty directory; the cache and
            // files directories themselves are kept.
            deleteFiles(file);
            file.delete();
        }
    }
}
