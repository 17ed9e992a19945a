/*
 * Stand-in for Realm Java (io.realm), whose native core can't load on the JVM: a small working
 * replacement written for this project. Realm keeps the files' directory and the default
 * configuration.
 */
package io.realm;

import android.content.Context;

import java.io.File;

public final class Realm {

    static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /**
     * Drops the data held for the configuration's path and deletes its file.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        DynamicRealm.realms.remove(configuration.getPath());
        return new File(configuration.getPath()).delete();
    }
}
