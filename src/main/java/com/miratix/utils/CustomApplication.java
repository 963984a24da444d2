/*
 * At process start, sets up Firebase and a night mode that follows the system, keeps the
 * application context in a static field for code that has no Context of its own, starts library
 * setup on a background thread and creates the billing singleton. Only the library setup runs off
 * the main thread; the rest finishes before onCreate returns.
 */
package com.miratix.utils;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;

import app.billing.BillingManager;
import combinations.CombinationSource;
import storage.NumbersStore;

public class CustomApplication extends Application {

    /**
     * Null until onCreate has run, so getAppContext returns null to any caller that runs before
     * that.
     */
    private static Context appContext;
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Runs on an AsyncTask pool thread, so it may still be in progress after onCreate returns.
     * NumbersStore is set up only when ResultsUtils.isTestRun() is true; CombinationSource is set
     * up on every start.
     */
    private static void initLibraries(){
        if (ResultsUtils.isTestRun()) {
            NumbersStore.init();
        }
        CombinationSource.init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        appContext = getApplicationContext();

        AsyncTask.execute(CustomApplication::initLibraries);

        try {
            // An exception while creating the billing instance is printed and swallowed so that
            // startup continues.
            BillingManager.getSharedInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
