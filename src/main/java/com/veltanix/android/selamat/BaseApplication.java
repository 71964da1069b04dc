/*
 * Sets up process-wide state at startup: a Room database named "Selamat" and the application
 * context, both kept in static fields so any class can reach them once onCreate has run.
 */
package com.veltanix.android.selamat;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.veltanix.android.selamat.db.util.AppDatabase;

public class BaseApplication extends Application {

    /**
     * Database Implementation
     */
    public static AppDatabase database;

    /**
     * Application context
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // allowMainThreadQueries lets database calls run on the UI thread, where Room would
        // otherwise throw. The database is built once per process.
        database = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "Selamat").allowMainThreadQueries().build();
    }

    public static Context getAppContext() {
        return appContext;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any code loads classes from the secondary dex
        // files.
        androidx.multidex.MultiDex.install(this);
    }
}
