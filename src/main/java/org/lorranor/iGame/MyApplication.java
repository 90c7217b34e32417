/*
 * Sets up the Wandou Games plugin when the process starts and keeps one shared WandouGamesApi that
 * activities fetch through the static getter. The plugin is initialised with the base context, and
 * the API object is built later in onCreate.
 */
package org.lorranor.iGame;

import android.app.Application;
import android.content.Context;

import com.flamingo.util.Configuration;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

public class MyApplication extends Application implements Configuration {
    private static final long APP_KEY = 0L; // Wandou Games app key
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";

    // Global Wandou Games apis.
    private static WandouGamesApi wandouGamesApi;

    public static WandouGamesApi getWandouGamesApi() {
        // Stays null until onCreate below has run.
        return wandouGamesApi;
    }

    @Override
    protected void attachBaseContext(Context base) {
        WandouGamesApi.initPlugin(base, APP_KEY, SECURITY_KEY);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Built before super.onCreate so the shared API exists before any activity asks for it.
        wandouGamesApi = new WandouGamesApi.Builder(this, APP_KEY, SECURITY_KEY).create();
        wandouGamesApi.setLogEnabled(true);
        super.onCreate();
    }
}
