package com.github.shadowsocks;

import android.app.Application;

import app.AppContext;

/**
 * The application base: makes the application reachable through AppContext.
 */
public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.instance = this;
        AppContext.context = getApplicationContext();
    }
}
